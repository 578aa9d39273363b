/*
 * Loads subscription status and plans into one StateFlow on creation and on refresh, and on
 * request fetches a checkout or portal link into qrUrl until dismissQr clears it. Each action runs
 * in a viewModelScope coroutine; subscribe and openPortal copy the current state, so loaded status
 * and plans are kept.
 */
package com.braderix.tv.feature.subscription

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.CreateCheckoutRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SubscriptionViewModel @Inject constructor(
    private val api: KTimeApi,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SubscriptionUiState())
    val uiState: StateFlow<SubscriptionUiState> = _uiState.asStateFlow()

    init { load() }

    fun refresh() = load()

    /**
     * Builds a fresh state rather than a copy, so a refresh also clears any error and QR link.
     */
    private fun load() {
        viewModelScope.launch {
            // The two requests run one after another; the plans request starts only after the
            // status request finishes or fails.
            val status = try { api.subscriptionStatus() } catch (_: Exception) { null }
            val plans = try { api.plans().plans } catch (_: Exception) { emptyList() }
            // Failed requests fall back to no status and no plans so the UI still leaves loading.
            try {
                _uiState.value = SubscriptionUiState(isLoading = false, status = status, plans = plans)
            } catch (e: Exception) {
                _uiState.value = SubscriptionUiState(isLoading = false, error = e.message)
            }
        }
    }

    fun subscribe(interval: String) {
        viewModelScope.launch {
            try {
                // Clears any earlier message first, so an old error is not shown next to a new QR
                // link.
                _uiState.value = _uiState.value.copy(error = null)
                val response = api.createCheckout(CreateCheckoutRequest(interval = interval))
                // A null or blank checkout URL is treated as an existing subscription rather than
                // as an error.
                if (!response.checkoutUrl.isNullOrBlank()) {
                    _uiState.value = _uiState.value.copy(qrUrl = response.checkoutUrl)
                } else {
                    _uiState.value = _uiState.value.copy(error = "You already have an active subscription. Manage it from Settings.")
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(error = "Checkout failed: ${e.message}")
            }
        }
    }

    fun openPortal() {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value.copy(error = null)
                val response = api.createPortal()
                _uiState.value = _uiState.value.copy(qrUrl = response.portalUrl)
            } catch (_: Exception) {
                // Any failure, whatever its cause, shows the same no-account message.
                _uiState.value = _uiState.value.copy(error = "No payment account found. Subscribe first.")
            }
        }
    }

    fun dismissQr() {
        _uiState.value = _uiState.value.copy(qrUrl = null)
    }
}
