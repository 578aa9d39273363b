/*
 * Keeps the account screen's state in one StateFlow and updates it from KTimeApi calls.
 * loadProfile runs once at construction and replaces the state on success. updateProfile and
 * changePassword copy the current state, setting message on success or error on failure, and
 * clearMessages resets both. logout clears the server session and home cache on a best-effort
 * basis, then wipes stored auth, profile, remember-me and kids mode before calling onDone.
 */
package com.braderix.mobile.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.PasswordChangeRequest
import com.braderix.tv.core.network.dto.ProfileUpdateRequest
import com.braderix.tv.feature.home.HomeCache
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

@HiltViewModel
class PhoneSettingsViewModel @Inject constructor(
    val prefs: UserPreferences,
    private val api: KTimeApi,
    private val homeCache: HomeCache,
) : ViewModel() {

    private val _account = MutableStateFlow(SettingsAccountState(isLoading = false))
    val account: StateFlow<SettingsAccountState> = _account.asStateFlow()

    init { loadProfile() }

    fun loadProfile() {
        viewModelScope.launch {
            // Keeps any profile already loaded while loading, and drops a stale error.
            _account.value = _account.value.copy(isLoading = true, error = null)
            try {
                val profile = api.getProfile()
                // A fresh state replaces the old one, so any earlier message or error is dropped.
                _account.value = SettingsAccountState(isLoading = false, profile = profile)
            } catch (e: Exception) {
                _account.value = _account.value.copy(isLoading = false, error = e.message ?: "Couldn't load account")
            }
        }
    }

    fun updateProfile(displayName: String, email: String) {
        viewModelScope.launch {
            try {
                api.updateProfile(ProfileUpdateRequest(displayName, email))
                // Runs only after the server accepts the update, so a thrown call leaves prefs and
                // state untouched.
                prefs.updateDisplayName(displayName)
                _account.value = _account.value.copy(
                    profile = _account.value.profile?.copy(displayName = displayName, email = email),
                    message = "Profile updated",
                )
            } catch (e: Exception) {
                _account.value = _account.value.copy(error = e.message ?: "Update failed")
            }
        }
    }

    /**
     * The caller awaits the outcome: true on success, false on any exception, with the reason left
     * in error.
     */
    suspend fun changePassword(current: String, newPassword: String): Boolean {
        return try {
            api.changePassword(PasswordChangeRequest(current, newPassword))
            _account.value = _account.value.copy(message = "Password changed")
            true
        } catch (e: HttpException) {
            // 400 and 403 mean the current password was rejected.
            val msg = when (e.code()) {
                400, 403 -> "Current password is incorrect"
                else -> e.message ?: "Couldn't change password"
            }
            _account.value = _account.value.copy(error = msg)
            false
        } catch (e: Exception) {
            _account.value = _account.value.copy(error = e.message ?: "Couldn't change password")
            false
        }
    }

    fun logout(onDone: () -> Unit) {
        viewModelScope.launch {
            runCatching { api.logout() }  // best-effort server-side logout before wiping local state
            runCatching { homeCache.clear() }
            // Reached even if the server logout or cache clear threw, since runCatching swallows
            // both errors.
            prefs.clearAuth()
            prefs.clearProfile()
            prefs.clearRememberMe()
            prefs.setKidsMode(false)
            onDone()
        }
    }

    fun clearMessages() {
        _account.value = _account.value.copy(message = null, error = null)
    }
}
