/*
 * Drives the sign-in screen: at startup it checks whether the stored session still works, falling
 * back to saved credentials, and it also handles manual login. Both isLoggedIn and login() call
 * the login endpoint, store the session through saveAuth, then pass the returned profiles to
 * handleLoginProfiles, which auto-selects a lone profile. login() reports progress by replacing
 * the whole LoginUiState in _uiState, so each state carries only the fields of that step.
 * isLoggedIn is a cold flow, so each new collector reruns the whole check, network calls included.
 */
package com.braderix.tv.feature.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.LoginRequest
import com.braderix.tv.core.network.dto.UserProfileInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import io.sentry.Sentry
import io.sentry.protocol.User
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import retrofit2.HttpException

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val api: KTimeApi,
    private val prefs: UserPreferences,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    /** Emits whether a profile is stored. */
    val hasProfile: Flow<Boolean> = prefs.profileIdFlow
        .map { it != null && it > 0 }

    /** Emits true if user was previously logged in (token in DataStore).
     *  If no token, tries auto-login with saved credentials. */
    val isLoggedIn: Flow<Boolean> = flow {
        // Only the first stored value is read; later token changes do not re-run this check.
        val token = prefs.tokenFlow.first()
        val loggedIn = if (!token.isNullOrBlank()) {
            // Token exists — verify it's still valid
            try {
                api.me()
                true
            } catch (e: HttpException) {
                // Only a 401 counts as a rejected token; any other HTTP error or network failure
                // still emits true, so an offline start or a server error keeps the user signed
                // in.
                if (e.code() == 401) {
                    // Token rejected — clear it
                    prefs.clearAuth()
                    false
                } else {
                    true
                }
            } catch (_: Exception) {
                true
            }
        } else {
            // No token — try auto-login with saved credentials
            val savedUsername = prefs.rememberUserFlow.first()
            val savedPassword = prefs.rememberPassFlow.first()
            // Auto-login needs both values non-blank; if either is missing, the flow emits false
            // without any network call.
            if (!savedUsername.isNullOrBlank() && !savedPassword.isNullOrBlank()) {
                try {
                    val response = api.login(LoginRequest(savedUsername, savedPassword))
                    prefs.saveAuth(
                        token = response.token,
                        userId = response.user.id,
                        username = response.user.username,
                        displayName = response.user.displayName,
                        subscriptionType = response.user.subscriptionType,
                    )
                    handleLoginProfiles(response.profiles)
                    true
                } catch (_: Exception) {
                    // Any failure here, including a 401 for stale saved credentials, emits false
                    // and leaves those saved credentials in place.
                    false
                }
            } else {
                false
            }
        }
        emit(loggedIn)
    }

    /**
     * After successful login, handle profile selection:
     * - 1 profile → auto-select it
     * - 0 or 2+ profiles → leave profile unset
     */
    private suspend fun handleLoginProfiles(profiles: List<UserProfileInfo>?) {
        if (profiles.isNullOrEmpty()) return
        if (profiles.size == 1) {
            val p = profiles.first()
            // Each step returns on failure, so a profile is saved locally only after the server
            // accepted the selection; a failed setKidsMode still leaves the saved profile.
            try { api.selectProfile(p.id) } catch (_: Exception) { return }
            try { prefs.saveProfile(p.id, p.name, p.avatarId, p.isKids) } catch (_: Exception) { return }
            try {
                if (p.isKids) prefs.setKidsMode(true) else prefs.setKidsMode(false)
            } catch (_: Exception) { /* saveProfile already stored the profile */ }
        }
        // 0 or 2+ profiles: don't auto-select
    }

    fun login(username: String, password: String, rememberMe: Boolean) {
        viewModelScope.launch {
            // A fresh state object drops any earlier error or profile list while the request runs.
            _uiState.value = LoginUiState(isLoading = true)
            try {
                val response = api.login(LoginRequest(username, password))
                prefs.saveAuth(
                    token = response.token,
                    userId = response.user.id,
                    username = response.user.username,
                    displayName = response.user.displayName,
                    subscriptionType = response.user.subscriptionType,
                )
                // Errors from error reporting are swallowed so they cannot turn a successful login
                // into the network-error state below.
                try {
                    Sentry.setUser(User().apply {
                        id = response.user.id.toString()
                        setUsername(response.user.username)
                    })
                } catch (_: Exception) {}
                // Turning remember-me off clears earlier saved credentials, which also disables
                // the auto-login branch of isLoggedIn.
                if (rememberMe) {
                    prefs.saveRememberMe(username, password)
                } else {
                    prefs.clearRememberMe()
                }
                val profiles = response.profiles ?: emptyList()
                handleLoginProfiles(profiles)
                // Example: 3 profiles leave none selected and show the picker; 1 profile was
                // auto-selected above, and 0 profiles skip selection, both ending in loginSuccess.
                if (profiles.size > 1) {
                    _uiState.value = LoginUiState(
                        needsProfileSelection = true,
                        profiles = profiles,
                    )
                } else {
                    _uiState.value = LoginUiState(loginSuccess = true)
                }
            } catch (e: HttpException) {
                // Only 401 and 403 get specific messages; every other status shares one generic
                // text.
                val msg = when (e.code()) {
                    401 -> "Invalid username or password"
                    403 -> "Account disabled or subscription expired"
                    else -> "Login failed"
                }
                _uiState.value = LoginUiState(error = msg)
            } catch (e: Exception) {
                // Any non-HTTP failure lands here, including one from the preference writes after
                // saveAuth, in which case the stored token is not rolled back.
                _uiState.value = LoginUiState(
                    error = "Network error. Check your connection.",
                )
            }
        }
    }
}
