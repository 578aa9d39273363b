/*
 * Runs the device activation flow and publishes its progress through uiState. requestPin fetches a
 * PIN for the cached hardware id, then starts a one-second countdown and a five-second status poll
 * at the same time. When the countdown reaches zero or the poll reports expired,
 * nextPinIsAutoRotation is set and a fresh PIN is requested, which cancels both jobs first. When
 * the poll reports activated, handleActivated saves the session, tags the Sentry user, fetches
 * profiles and selects one automatically when there is exactly one.
 */
package com.braderix.tv.feature.activation

import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.PinRequestBody
import com.braderix.tv.core.network.dto.UserProfileInfo
import com.braderix.tv.core.util.HardwareIdProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import io.sentry.Sentry
import io.sentry.protocol.User
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Drives the activation screen: request a PIN, poll until it is activated,
 * then load the account's profiles.
 */
@HiltViewModel
class ActivationViewModel @Inject constructor(
    private val api: KTimeApi,
    private val prefs: UserPreferences,
    private val hardwareIdProvider: HardwareIdProvider,
) : ViewModel() {

    /**
     * uiState holds exactly one of these at a time and starts at Loading.
     */
    sealed interface UiState {
        data object Loading : UiState

        /** Server reported this device as already activated (HTTP 409). */
        data object AlreadyActivated : UiState

        // [pinRotatedAt] is an android.os.SystemClock elapsedRealtime() stamp,
        // set only when this PIN automatically replaced an expired one.
        // It stays null for the first PIN and for manual retries.
        data class ShowPin(
            val formattedPin: String,
            val secondsRemaining: Int,
            val pinRotatedAt: Long? = null,
        ) : UiState

        /**
         * needsProfileSelection is true for several profiles, or for a single profile whose
         * server-side selection failed. It is false for an empty list, which is also what a failed
         * fetch produces.
         */
        data class Activated(
            val profiles: List<UserProfileInfo> = emptyList(),
            val needsProfileSelection: Boolean = false,
        ) : UiState

        data class Error(val message: String) : UiState
    }

    private companion object {
        /**
         * The countdown ticks separately once a second, so a PIN with 30 seconds left gets about
         * six status checks before it rotates.
         */
        const val POLL_INTERVAL_MS = 5_000L
        const val TAG = "ActivationVM"

        // Shown for every network failure instead of the raw exception text.
        const val NETWORK_ERROR = "Could not reach K-Time. Check your internet connection."
    }

    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    private var pollJob: Job? = null
    private var countdownJob: Job? = null

    /** Cached so retries and new PINs don't re-read it. */
    private var hardwareId: String = ""
    /**
     * The poll sends this together with hardwareId, so it is set before startPolling runs.
     */
    private var currentPin: String = ""
    private var hasStarted = false

    // Distinguishes an *automatic* replacement PIN (countdown hit 0, or the
    // server reported expired) from the very first PIN and from a manual
    // retry — flipped by the countdown/poll handlers below, consumed by
    // [requestPin] to stamp [UiState.ShowPin.pinRotatedAt].
    private var nextPinIsAutoRotation = false

    /** Idempotent — safe to call every time the screen (re)composes. */
    fun start() {
        // Returns early only while a PIN is on screen. In any other state, including Loading,
        // calling start requests a PIN again.
        if (hasStarted && _uiState.value is UiState.ShowPin) return
        hasStarted = true
        requestPin()
    }

    fun retry() {
        // Loading is set here, unlike in automatic rotation, so the old PIN disappears while the
        // new one loads.
        cancelJobs()
        _uiState.value = UiState.Loading
        requestPin()
    }

    /**
     * Cancels both jobs synchronously before launching, so a countdown or poll coroutine that
     * calls this is cancelled as well. The new jobs start only after the PIN response arrives.
     */
    private fun requestPin() {
        cancelJobs()
        viewModelScope.launch {
            // The id is read once and kept afterwards. A blank result is not kept, so the next
            // call reads it again.
            if (hardwareId.isBlank()) hardwareId = hardwareIdProvider.get()
            if (hardwareId.isBlank()) {
                _uiState.value =
                    UiState.Error("Could not read this device's id. Restart the box and try again.")
                return@launch
            }
            try {
                val resp = api.requestActivationPin(PinRequestBody(hardwareId))
                currentPin = resp.pin
                // Floors the lifetime at 30 seconds, so a reply of 10 still shows a 30-second
                // countdown. The poll's expired status can still rotate the PIN sooner.
                val expiresIn = resp.expiresInSeconds.coerceAtLeast(30)
                // Only automatic rotations get a timestamp. The flag is cleared only after a
                // successful response, so the next request gets null.
                val rotatedAt =
                    if (nextPinIsAutoRotation) SystemClock.elapsedRealtime() else null
                nextPinIsAutoRotation = false
                _uiState.value = UiState.ShowPin(
                    formattedPin = currentPin.formatPin(),
                    secondsRemaining = expiresIn,
                    pinRotatedAt = rotatedAt,
                )
                // The countdown writes into the ShowPin just set, so it has to start after that
                // assignment.
                startCountdown(expiresIn)
                startPolling()
            } catch (e: HttpException) {
                Log.w(TAG, "requestPin HTTP ${e.code()}: ${e.message()}")
                // 409 means the device is already activated. Any other status code gets the
                // generic network message.
                if (e.code() == 409) {
                    _uiState.value = UiState.AlreadyActivated
                } else {
                    _uiState.value = UiState.Error(NETWORK_ERROR)
                }
            } catch (e: Exception) {
                Log.w(TAG, "requestPin failed: ${e.message}")
                _uiState.value = UiState.Error(NETWORK_ERROR)
            }
        }
    }

    private fun startCountdown(seconds: Int) {
        countdownJob = viewModelScope.launch {
            var remaining = seconds
            if (remaining <= 0) {
                // Already past zero — just re-mint instead of waiting a beat.
                nextPinIsAutoRotation = true
                requestPin()
                return@launch
            }
            while (true) {
                // With 30 seconds, the 30th tick writes 0 and then requests a new PIN.
                delay(1_000)
                remaining -= 1
                val state = _uiState.value
                // Stops without rotating once another state, such as Loading, Error or Activated,
                // has replaced the PIN.
                if (state !is UiState.ShowPin) return@launch
                _uiState.value = state.copy(secondsRemaining = remaining)
                if (remaining <= 0) {
                    // Countdown hit zero — silently mint a brand-new PIN so
                    // the screen never sits showing an expired code.
                    nextPinIsAutoRotation = true
                    requestPin()
                    return@launch
                }
            }
        }
    }

    private fun startPolling() {
        pollJob = viewModelScope.launch {
            while (true) {
                delay(POLL_INTERVAL_MS)
                val resp = try {
                    // A thrown call yields null, and the elvis continue skips to the next
                    // five-second wait.
                    api.pollActivationPin(currentPin, hardwareId)
                } catch (e: Exception) {
                    Log.w(TAG, "poll failed: ${e.message}")
                    null // don't treat a transient blip as fatal — keep polling
                } ?: continue

                // Any other status leaves the loop running for the next poll.
                when (resp.status) {
                    "activated" -> {
                        // Stops the countdown so it cannot rotate the PIN while handleActivated is
                        // suspended in storage and network calls.
                        countdownJob?.cancel()
                        handleActivated(
                            token = resp.sessionToken,
                            userId = resp.userId,
                            username = resp.username,
                            displayName = resp.displayName,
                            subscriptionType = resp.subscriptionType,
                        )
                        return@launch
                    }
                    "expired" -> {
                        nextPinIsAutoRotation = true
                        requestPin()
                        return@launch
                    }
                }
            }
        }
    }

    private suspend fun handleActivated(
        token: String?,
        userId: Int?,
        username: String?,
        displayName: String?,
        subscriptionType: String?,
    ) {
        // Both the token and the user id are required before anything is saved.
        if (token.isNullOrBlank() || userId == null) {
            _uiState.value = UiState.Error(
                "Activation succeeded but the session was missing — try again."
            )
            return
        }
        // Falls back to displayName, then to the literal user. With a null username and
        // displayName Ann, Ann is stored.
        val loginName = username ?: displayName ?: "user"
        prefs.saveAuth(
            token = token,
            userId = userId,
            username = loginName,
            displayName = displayName,
            subscriptionType = subscriptionType,
        )
        // Errors while setting the Sentry user are swallowed so they cannot stop profile loading.
        try {
            val sentryUser = User().apply {
                id = userId.toString()
                this.username = loginName
            }
            Sentry.setUser(sentryUser)
        } catch (e: Exception) {
        }

        // A failed fetch counts as no profiles, which ends in Activated with an empty list.
        val profiles = try {
            api.getProfiles().profiles
        } catch (e: Exception) {
            emptyList()
        }

        when {
            // The server-side selection must succeed before the profile and kids mode are stored
            // locally. If it fails, the screen is told to ask the user instead.
            profiles.size == 1 -> {
                // A single profile is selected and stored right away.
                val profile = profiles.first()
                val selected = try {
                    api.selectProfile(profile.id)
                    true
                } catch (e: Exception) {
                    false
                }
                if (selected) {
                    try {
                        prefs.saveProfile(profile.id, profile.name, profile.avatarId, profile.isKids)
                        prefs.setKidsMode(profile.isKids)
                    } catch (e: Exception) {
                    }
                }
                _uiState.value = UiState.Activated(profiles = profiles, needsProfileSelection = !selected)
            }
            // Several profiles always need a choice from the user.
            profiles.size > 1 -> _uiState.value = UiState.Activated(profiles = profiles, needsProfileSelection = true)
            else -> _uiState.value = UiState.Activated(profiles = emptyList(), needsProfileSelection = false)
        }
    }

    /**
     * Called from retry, requestPin and onCleared. Cancelling a finished or null job does nothing.
     */
    private fun cancelJobs() {
        pollJob?.cancel()
        countdownJob?.cancel()
        pollJob = null
        countdownJob = null
    }

    /**
     * viewModelScope is cancelled by the framework as well. This also drops the job references.
     */
    override fun onCleared() {
        cancelJobs()
        super.onCleared()
    }
}

/**
 * Display-side PIN format: 6 chars → "XXX XXX".
 * Other lengths are returned unchanged.
 */
internal fun String.formatPin(): String =
    if (length == 6) take(3) + " " + drop(3) else this
