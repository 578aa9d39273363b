/*
 * Loads content requests from the API into one StateFlow of RequestsUiState, once on creation and
 * again on each loadRequests call; every update replaces the whole state.
 */
package com.braderix.tv.feature.requests

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.network.KTimeApi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class RequestsViewModel @Inject constructor(
    private val api: KTimeApi,
) : ViewModel() {

    private val _uiState = MutableStateFlow(RequestsUiState())
    val uiState: StateFlow<RequestsUiState> = _uiState.asStateFlow()

    init {
        loadRequests()
    }

    fun loadRequests() {
        viewModelScope.launch {
            // Resetting to a fresh state clears the old lists and any error while the reload runs.
            _uiState.value = RequestsUiState(isLoading = true)
            try {
                // The three calls run one after another; if any of them throws, none of their
                // results is kept.
                val openResp = api.listRequests(status = "open", limit = 50)
                val downloadingResp = api.listRequests(status = "downloading", limit = 50)
                val fulfilledResp = api.listRequests(status = "fulfilled", limit = 50)

                _uiState.value = RequestsUiState(
                    isLoading = false,
                    openRequests = openResp.items + downloadingResp.items,
                    fulfilledRequests = fulfilledResp.items,
                )
            } catch (e: Exception) {
                _uiState.value = RequestsUiState(
                    isLoading = false,
                    error = e.message ?: "Failed to load requests",
                )
            }
        }
    }
}
