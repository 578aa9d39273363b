/*
 * Runs a TV QR sign-in. It asks the server to start a pairing session, shows the returned QR link
 * with a countdown that ticks once a second, and polls the session status every two seconds until
 * it is approved or expired. On approval it stores the auth token and tags the Sentry user. It
 * then either finishes sign-in or exposes a profile list for the user to pick. All progress
 * reaches the screen through one UiState flow, and the countdown and poll jobs run side by side in
 * viewModelScope.
 */
package com.braderix.tv.feature.auth

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.PairingStatusResponse
import com.braderix.tv.core.network.dto.UserProfileInfo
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

@HiltViewModel
class LoginQrViewModel @Inject constructor(
    private val api: KTimeApi,
    private val prefs: UserPreferences,
) : ViewModel() {

    /**
     * initiate replaces the whole state, so errors and sessions from an earlier attempt are
     * dropped. Countdown and poll updates use copy, so the other fields are kept.
     */
    data class UiState(
        val isInitiating: Boolean = false,
        val error: String? = null,
        val session: QrSession? = null,
        /** Seconds remaining on the active session. 0 = expired. */
        val secondsRemaining: Int = 0,
        val loginSuccess: Boolean = false,
        val needsProfileSelection: Boolean = false,
        val profiles: List<UserProfileInfo> = emptyList(),
    )

    data class QrSession(val deviceCode: String, val qrUrl: String)

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    private var pollJob: Job? = null
    private var countdownJob: Job? = null

    /**
     * Any running jobs are cancelled before the state is reset, so an older session's countdown or
     * poll can't write into the new attempt. Calling this again acts as Retry.
     */
    fun initiate() {
        pollJob?.cancel()
        countdownJob?.cancel()
        _uiState.value = UiState(isInitiating = true)

        viewModelScope.launch {
            try {
                val resp = api.tvPairingInitiate()
                val sessionId = resp.sessionId
                val deviceCode = resp.deviceCode
                val qrUrl = resp.qrUrl

                // All three fields are required: sessionId drives polling, while deviceCode and
                // qrUrl are what the screen shows.
                if (sessionId.isNullOrBlank() || deviceCode.isNullOrBlank() || qrUrl.isNullOrBlank()) {
                    _uiState.value = UiState(error = "Couldn't start sign-in — try again.")
                    return@launch
                }

                // The server's expiry falls back to 300 seconds and is raised to at least 30. For
                // example, an expiresIn of 10 gives 30, and null gives 300.
                val ttl = (resp.expiresIn ?: DEFAULT_TTL_SECONDS).coerceAtLeast(30)

                _uiState.value = UiState(
                    session = QrSession(deviceCode = deviceCode, qrUrl = qrUrl),
                    secondsRemaining = ttl,
                )

                // The countdown only updates the displayed seconds. Reaching zero doesn't stop
                // polling; only a server "expired" status does.
                startCountdown(ttl)
                startPolling(sessionId)
            } catch (e: Exception) {
                Log.w(TAG, "initiate failed: ${e.message}")
                _uiState.value = UiState(error = "Network error. Check your connection.")
            }
        }
    }

    private fun startCountdown(ttlSeconds: Int) {
        countdownJob = viewModelScope.launch {
            var remaining = ttlSeconds
            while (remaining > 0) {
                delay(1_000)
                remaining--
                _uiState.value = _uiState.value.copy(secondsRemaining = remaining)
            }
        }
    }

    private fun startPolling(sessionId: String) {
        pollJob = viewModelScope.launch {
            // Poll the pairing status every POLL_INTERVAL_MS, starting after
            // one interval has passed.
            delay(POLL_INTERVAL_MS)
            while (true) {
                // A failed request yields null, which matches neither status. The loop then waits
                // and tries again, so network errors never end polling.
                val resp = try {
                    api.tvPairingStatus(sessionId)
                } catch (e: Exception) {
                    Log.w(TAG, "poll failed: ${e.message}")
                    null
                }

                if (resp?.status == "approved") {
                    handleApproved(resp)
                    return@launch
                }
                if (resp?.status == "expired") {
                    _uiState.value = _uiState.value.copy(
                        error = "Sign-in code expired — tap Retry.",
                        session = null,
                    )
                    // The countdown is stopped so the display no longer ticks after expiry, and
                    // the return below ends polling.
                    countdownJob?.cancel()
                    return@launch
                }

                delay(POLL_INTERVAL_MS)
            }
        }
    }

    private suspend fun handleApproved(resp: PairingStatusResponse) {
        val token = resp.token
        // Each identity field prefers the top-level value and falls back to the nested user
        // object. The username falls back further, to the display name and then to "user".
        val userId = resp.userId ?: resp.user?.id
        val displayName = resp.displayName ?: resp.user?.displayName
        val subscriptionType = resp.subscriptionType ?: resp.user?.subscriptionType
        val username = resp.user?.username ?: displayName ?: "user"

        // Without a token or user id nothing is saved. The error is shown while loginSuccess stays
        // false.
        if (token.isNullOrBlank() || userId == null) {
            _uiState.value = _uiState.value.copy(error = "Sign-in succeeded but token was missing.")
            return
        }

        prefs.saveAuth(token, userId, username, displayName, subscriptionType)
        try {
            Sentry.setUser(User().apply {
                id = userId.toString()
                this.username = username
            })
        } catch (_: Exception) {}

        // Either skip the picker (single profile) or surface the picker
        // dialog (multiple profiles).
        val profiles: List<UserProfileInfo> = resp.profiles ?: try {
            api.getProfiles().profiles
        } catch (_: Exception) { emptyList() }

        when {
            // Profiles in the approval response are used first; otherwise they are fetched. A
            // failed fetch counts as no profiles, and no profiles leads to the else branch, which
            // finishes sign-in without choosing one.
            profiles.size == 1 -> {
                val only = profiles.first()
                // Failures while selecting or saving the single profile are swallowed, so
                // loginSuccess is still set even if the profile wasn't stored.
                try {
                    api.selectProfile(only.id)
                    prefs.saveProfile(only.id, only.name, only.avatarId, only.isKids)
                    prefs.setKidsMode(only.isKids)
                } catch (_: Exception) { }
                _uiState.value = _uiState.value.copy(loginSuccess = true)
            }
            profiles.size > 1 -> {
                _uiState.value = _uiState.value.copy(
                    needsProfileSelection = true,
                    profiles = profiles,
                )
            }
            else -> {
                _uiState.value = _uiState.value.copy(loginSuccess = true)
            }
        }
    }

    override fun onCleared() {
        pollJob?.cancel()
        countdownJob?.cancel()
        super.onCleared()
    }

    private companion object {
        const val TAG = "LoginQrVM"
        const val DEFAULT_TTL_SECONDS = 300
        /**
         * Polling waits one interval before its first request, so the first status check comes two
         * seconds after the QR is shown.
         */
        const val POLL_INTERVAL_MS = 2_000L
    }
}
