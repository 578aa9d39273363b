/*
 * Drives the kids-mode screens: each network action launches a coroutine in viewModelScope, sets
 * isLoading, calls one KTimeApi endpoint, mirrors a successful change into UserPreferences, and
 * writes the outcome into a single KidsUiState flow. Status loads at construction and again on
 * each ProfileChanged event from the SessionBus. Screens observe uiState, react to success or
 * pinError, then call resetSuccess and clearError to consume those one-shot flags. Each update
 * copies the current state, so fields a step does not name keep their earlier values.
 */
package com.braderix.tv.feature.kids

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.core.events.SessionBus
import com.braderix.tv.core.events.SessionEvent
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.KidsAgeGroupRequest
import com.braderix.tv.core.network.dto.KidsPinRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class KidsViewModel @Inject constructor(
    private val api: KTimeApi,
    private val prefs: UserPreferences,
    private val sessionBus: SessionBus
) : ViewModel() {

    /**
     * Only this class writes the mutable flow; uiState exposes the same state read-only.
     */
    private val _uiState = MutableStateFlow(KidsUiState())
    val uiState: StateFlow<KidsUiState> = _uiState.asStateFlow()

    init {
        checkStatus()
        // Reload the kids status whenever the active profile changes
        viewModelScope.launch {
            sessionBus.events.collect { event ->
                if (event is SessionEvent.ProfileChanged) {
                    // Each call launches a new coroutine and no earlier request is cancelled, so
                    // when requests overlap, whichever finishes last sets the state.
                    checkStatus()
                }
            }
        }
    }

    fun checkStatus() {
        viewModelScope.launch {
            // Clearing pinError up front keeps an error from an earlier attempt off screen while
            // this request runs.
            _uiState.value = _uiState.value.copy(isLoading = true, pinError = null)
            try {
                val status = api.kidsStatus()
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    hasPin = status.hasPin,
                    isEnabled = status.enabled,
                    ageGroup = status.ageGroup
                )
            } catch (e: Exception) {
                // On failure hasPin, isEnabled and ageGroup keep their previous values; only the
                // loading flag and the error change.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    pinError = e.message ?: "Failed to check status"
                )
            }
        }
    }

    fun setupPin(pin: String, ageGroup: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, pinError = null)
            try {
                api.kidsSetup(KidsPinRequest(pin = pin, ageGroup = ageGroup))
                // Preferences are written only after kidsSetup returns; if the API call throws,
                // the local kids flag and age group stay as they were.
                prefs.setKidsMode(true)
                prefs.setKidsAgeGroup(ageGroup)
                // The server response is not read here; the state is filled from the arguments,
                // e.g. ageGroup passed in becomes the shown ageGroup.
                _uiState.value = _uiState.value.copy(
                    isLoading = false, success = true,
                    hasPin = true, isEnabled = true, ageGroup = ageGroup
                )
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    pinError = e.message ?: "Setup failed"
                )
            }
        }
    }

    fun verifyPin(pin: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, pinError = null)
            try {
                api.kidsVerifyPin(KidsPinRequest(pin = pin))
                _uiState.value = _uiState.value.copy(isLoading = false, success = true)
            } catch (e: Exception) {
                // Every exception, including a network failure, is reported as "Wrong PIN";
                // e.message is not used.
                _uiState.value = _uiState.value.copy(isLoading = false, pinError = "Wrong PIN")
            }
        }
    }

    fun enable(pin: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, pinError = null)
            try {
                api.kidsEnable(KidsPinRequest(pin = pin))
                prefs.setKidsMode(true)
                _uiState.value = _uiState.value.copy(isLoading = false, success = true, isEnabled = true)
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoading = false, pinError = "Wrong PIN")
            }
        }
    }

    /**
     * Unlike enable, this sends no PIN to the server.
     */
    fun quickEnable() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, pinError = null)
            try {
                api.kidsQuickEnable()
                prefs.setKidsMode(true)
                _uiState.value = _uiState.value.copy(isLoading = false, success = true, isEnabled = true)
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoading = false, pinError = e.message ?: "Failed to enable kids mode")
            }
        }
    }

    fun disable(pin: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, pinError = null)
            try {
                api.kidsDisable(KidsPinRequest(pin = pin))
                // The local kids flag is cleared only after the server accepts the PIN.
                prefs.setKidsMode(false)
                _uiState.value = _uiState.value.copy(isLoading = false, success = true, isEnabled = false)
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoading = false, pinError = "Wrong PIN")
            }
        }
    }

    fun changeAgeGroup(ageGroup: String, pin: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, pinError = null)
            try {
                api.kidsAgeGroup(KidsAgeGroupRequest(ageGroup = ageGroup, pin = pin))
                // Only the age group preference changes; the kids mode flag is left as it is.
                prefs.setKidsAgeGroup(ageGroup)
                _uiState.value = _uiState.value.copy(
                    isLoading = false, success = true, ageGroup = ageGroup
                )
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false, pinError = e.message ?: "Failed to change age group"
                )
            }
        }
    }

    /**
     * Called after the screen has shown pinError, so the same error is not shown again.
     */
    fun clearError() { _uiState.value = _uiState.value.copy(pinError = null) }
    /**
     * Lets the screen treat success as a one-shot signal, so the next action's success is seen as
     * new.
     */
    fun resetSuccess() { _uiState.value = _uiState.value.copy(success = false) }
}
