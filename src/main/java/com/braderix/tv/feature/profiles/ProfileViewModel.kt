/*
 * Drives the profile picker and the profile management screens by calling the backend API and
 * folding each outcome into one immutable ProfilesUiState exposed as a StateFlow. Loading picks
 * which profile gets focus from the server's active id, the stored profile id and the list order.
 * Activation swaps the session: it stores the returned token and the chosen profile in
 * preferences, refreshes the auth interceptor's cache and then announces the change on the session
 * bus. Create, update, delete and PIN calls set a success or error message and then start a reload
 * of the list, and clearMessages resets both messages.
 */
package com.braderix.tv.feature.profiles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.core.events.SessionBus
import com.braderix.tv.core.events.SessionEvent
import com.braderix.tv.core.network.AuthInterceptor
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.ActivateProfileRequest
import com.braderix.tv.core.network.dto.ClearPinRequest
import com.braderix.tv.core.network.dto.CreateProfileRequest
import com.braderix.tv.core.network.dto.SetPinRequest
import com.braderix.tv.core.network.dto.UpdateProfileInfoRequest
import com.braderix.tv.core.network.dto.UserProfileInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Every state change is a copy of the current value, so each action changes only the fields it
 * names and leaves the others, such as avatars or maxProfiles, as they were.
 */
@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val api: KTimeApi,
    private val prefs: UserPreferences,
    private val authInterceptor: AuthInterceptor,
    private val sessionBus: SessionBus,
) : ViewModel() {

    /**
     * Holds the single screen state that all actions read and replace, while uiState hands the UI
     * a read-only view of it.
     */
    private val _uiState = MutableStateFlow(ProfilesUiState())
    val uiState: StateFlow<ProfilesUiState> = _uiState.asStateFlow()

    // Moshi adapter for PIN error body parsing.
    private val moshi: Moshi = Moshi.Builder().build()
    /**
     * Parses an error body into a generic map of JSON values, in which JSON numbers arrive as
     * Double, so parsePinError reads retry_after through Number.
     */
    private val mapAdapter: com.squareup.moshi.JsonAdapter<Map<String, Any?>> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
        )

    /**
     * Clears the previous error and flags loading before the request; on failure the old profile
     * list stays in state and only isLoading and error change.
     */
    fun loadProfiles() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                val resp = api.getProfiles()
                // A failed read of the stored id counts as no stored id instead of failing the
                // whole load.
                val savedId = runCatching { prefs.profileIdFlow.first() }.getOrNull()
                // Focus order: the server's active profile wins, then the stored id if it still
                // exists in the list, then the first profile, and an empty list with no active id
                // gives null. For example, active null, stored 7 and ids [3, 5] give focus 3.
                val resolvedSelected = resp.activeProfileId
                    ?: savedId?.takeIf { id -> resp.profiles.any { it.id == id } }
                    ?: resp.profiles.firstOrNull()?.id
                // activeProfileId keeps the server value, which may be null, while focusProfileId
                // carries the resolved fallback.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    profiles = resp.profiles,
                    activeProfileId = resp.activeProfileId,
                    focusProfileId = resolvedSelected,
                    maxProfiles = resp.maxProfiles,
                )
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoading = false, error = e.message ?: "Failed to load profiles")
            }
        }
    }

    /**
     * Leaves isLoading and error alone, so a failed avatar fetch never reaches the screen and
     * avatars keep their previous value.
     */
    fun loadAvatars() {
        viewModelScope.launch {
            try {
                val resp = api.getAvatars()
                _uiState.value = _uiState.value.copy(avatars = resp.avatars)
            } catch (_: Exception) {
                // avatar load is non-critical — silently ignore
            }
        }
    }

    /**
     * Activate a profile against the backend and persist the new
     * active session token to DataStore + AuthInterceptor cache.
     *
     * Sealed [ActivateResult] lets callers branch on PIN errors distinctly —
     * PIN_REQUIRED / PIN_INVALID / PIN_LOCKED need different UI flows from
     * a generic failure.
     */
    suspend fun activateProfile(profile: UserProfileInfo, pin: String? = null): ActivateResult {
        return try {
            // A null pin is sent as-is; a protected profile then comes back as an HTTP error whose
            // body carries a PIN_* code.
            val resp = api.activateProfile(profile.id, ActivateProfileRequest(pin = pin))
            // Session swap — persist the token returned for the new profile.
            val newToken = resp.token
            // The new token is saved only if it is non-blank and a user id is already stored; the
            // other account fields are read back so saveAuth keeps them, with a missing username
            // stored as an empty string.
            if (!newToken.isNullOrBlank()) {
                val user = runCatching { prefs.userIdFlow.first() }.getOrNull()
                val username = runCatching { prefs.usernameFlow.first() }.getOrNull()
                val displayName = runCatching { prefs.displayNameFlow.first() }.getOrNull()
                val subscription = runCatching { prefs.subscriptionFlow.first() }.getOrNull()
                if (user != null) {
                    prefs.saveAuth(newToken, user, username ?: "", displayName, subscription)
                }
            }
            // Prefers the server's copy of the profile and falls back to the caller's object when
            // the response omits it.
            val active = resp.profile ?: profile
            // For the stored avatar, avatarValue takes precedence over avatarId.
            prefs.saveProfile(
                id = active.id,
                name = active.name,
                avatar = active.avatarValue ?: active.avatarId,
                isKids = active.isKids,
            )
            prefs.setKidsMode(active.isKids)
            // The age group is written only for kids profiles, so switching to an adult profile
            // leaves the earlier stored age group in place.
            if (active.isKids) prefs.setKidsAgeGroup(active.kidsAgeGroup)
            // The interceptor cache is refreshed only after every preference write, and the bus
            // event comes last, so listeners reacting to ProfileChanged see the new token and
            // profile.
            authInterceptor.refreshCache()
            sessionBus.emit(SessionEvent.ProfileChanged)
            ActivateResult.Success
        } catch (e: HttpException) {
            // Surface PIN_* error codes by parsing the JSON body, shaped like
            // {"detail":{"code":"PIN_LOCKED","retry_after":600}}.
            val (code, retrySec) = parsePinError(e)
            // Any other code, including an unparsable body, becomes a generic error carrying the
            // HTTP status, and PIN_LOCKED without retry_after falls back to 600 seconds.
            when (code) {
                "PIN_REQUIRED" -> ActivateResult.PinRequired(profile)
                "PIN_INVALID" -> ActivateResult.PinInvalid
                "PIN_LOCKED" -> ActivateResult.PinLocked(retrySec ?: 600)
                else -> ActivateResult.Error("Activation failed (${e.code()})")
            }
        } catch (e: Exception) {
            // Also catches failures from the preference writes, cache refresh or bus emit after a
            // successful request, so the result is Error even though the server already switched
            // profiles.
            ActivateResult.Error(e.message ?: "Activation failed")
        }
    }

    /**
     * Never throws: each missing piece or parse failure yields (null, null). For example,
     * {"detail":{"code":"PIN_INVALID"}} gives ("PIN_INVALID", null), and a detail that is a plain
     * string gives (null, null).
     */
    private fun parsePinError(e: HttpException): Pair<String?, Int?> {
        return try {
            val err = e.response()?.errorBody() ?: return null to null
            val raw = err.string() ?: return null to null
            val obj = mapAdapter.fromJson(raw) ?: return null to null
            val detail = obj["detail"]
            when (detail) {
                is Map<*, *> -> {
                    val code = detail["code"] as? String
                    // A retry_after of 600.0 becomes 600, and a non-numeric value becomes null.
                    val retry = (detail["retry_after"] as? Number)?.toInt()
                    code to retry
                }
                else -> null to null
            }
        } catch (_: Exception) {
            null to null
        }
    }

    /**
     * Activates [profile] without a PIN and calls [onDone] on success;
     * any failure is shown as the UI error.
     */
    fun selectProfile(profile: UserProfileInfo, onDone: () -> Unit) {
        // No PIN is passed, so a PIN-protected profile always ends as PinRequired here and only
        // sets the error text; onDone runs only on Success.
        viewModelScope.launch {
            val result = activateProfile(profile)
            when (result) {
                is ActivateResult.Success -> onDone()
                is ActivateResult.PinRequired -> _uiState.value = _uiState.value.copy(error = "PIN required")
                is ActivateResult.PinInvalid -> _uiState.value = _uiState.value.copy(error = "Incorrect PIN")
                is ActivateResult.PinLocked -> _uiState.value = _uiState.value.copy(error = "Too many wrong PINs. Try again later.")
                is ActivateResult.Error -> _uiState.value = _uiState.value.copy(error = result.message)
            }
        }
    }

    fun createProfile(name: String, avatarId: String, isKids: Boolean, kidsAgeGroup: String?) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(error = null)
            try {
                // The preset id is sent as both avatarId and avatarValue. kidsAgeGroup defaults to
                // "7-12" for a kids profile given none and is always null for other profiles.
                api.createProfile(
                    CreateProfileRequest(
                        name = name,
                        avatarId = avatarId,
                        avatarKind = "preset",
                        avatarValue = avatarId,
                        isKids = isKids,
                        kidsAgeGroup = if (isKids) (kidsAgeGroup ?: "7-12") else null,
                    ),
                )
                // The success message is set before the reload, and loadProfiles launches its own
                // coroutine, so this call does not wait for the refreshed list.
                _uiState.value = _uiState.value.copy(successMessage = "Profile created")
                loadProfiles()
            } catch (e: HttpException) {
                // Every 400 is reported as the profile limit, using maxProfiles from the last
                // load, e.g. "Maximum 5 profiles per account" after a load that returned 5.
                val msg = if (e.code() == 400) "Maximum ${_uiState.value.maxProfiles} profiles per account" else (e.message ?: "Failed to create profile")
                _uiState.value = _uiState.value.copy(error = msg)
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(error = e.message ?: "Failed to create profile")
            }
        }
    }

    /**
     * Each parameter defaults to null and is copied into the request unchanged.
     */
    fun updateProfile(profileId: Int, name: String? = null, avatarId: String? = null, isKids: Boolean? = null, kidsAgeGroup: String? = null) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(error = null)
            try {
                // Send the preset type alongside the avatar id only when an avatar id is provided.
                api.updateUserProfile(
                    profileId,
                    UpdateProfileInfoRequest(
                        name = name,
                        avatarId = avatarId,
                        avatarType = if (avatarId != null) "preset" else null,
                        presetValue = avatarId,
                        isKids = isKids,
                        kidsAgeGroup = kidsAgeGroup,
                    ),
                )
                _uiState.value = _uiState.value.copy(successMessage = "Profile updated")
                loadProfiles()
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(error = e.message ?: "Failed to update profile")
            }
        }
    }

    /**
     * Unlike the PIN and create calls, errors here are not split by HTTP status; any failure shows
     * the exception message.
     */
    fun deleteProfile(profileId: Int) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(error = null)
            try {
                api.deleteProfile(profileId)
                _uiState.value = _uiState.value.copy(successMessage = "Profile deleted")
                loadProfiles()
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(error = e.message ?: "Failed to delete profile")
            }
        }
    }

    // ─── Family-PIN lifecycle ──────────────────────────────

    /**
     * Set or rotate the family-PIN on [profileId]. Returns true on success.
     * Refreshes the profile list afterwards.
     */
    suspend fun setProfilePin(profileId: Int, pin: String): Boolean {
        return try {
            api.setProfilePin(profileId, SetPinRequest(pin = pin))
            _uiState.value = _uiState.value.copy(successMessage = "PIN saved")
            // true is returned once the request succeeds, while the reload started here may still
            // be running.
            loadProfiles()
            true
        } catch (e: Exception) {
            _uiState.value = _uiState.value.copy(error = e.message ?: "Failed to save PIN")
            false
        }
    }

    /**
     * Clear the family-PIN on [profileId]. The server checks [accountPassword];
     * a 403 means it was wrong. Returns true on success.
     */
    suspend fun clearProfilePin(profileId: Int, accountPassword: String): Boolean {
        return try {
            api.clearProfilePin(profileId, ClearPinRequest(accountPassword = accountPassword))
            _uiState.value = _uiState.value.copy(successMessage = "PIN removed")
            loadProfiles()
            true
        } catch (e: HttpException) {
            // Only 403 maps to the password message; any other status shows the exception's
            // message.
            val msg = if (e.code() == 403) "Account password is incorrect" else (e.message ?: "Failed to clear PIN")
            _uiState.value = _uiState.value.copy(error = msg)
            false
        } catch (e: Exception) {
            _uiState.value = _uiState.value.copy(error = e.message ?: "Failed to clear PIN")
            false
        }
    }

    /**
     * This clears both error and successMessage together. Callers cannot clear just one.
     */
    fun clearMessages() {
        _uiState.value = _uiState.value.copy(error = null, successMessage = null)
    }

    /**
     * Pure lookups on avatar ids that need no ViewModel instance.
     */
    companion object {
        /**
         * Each of these twelve preset ids has its own case in both avatarEmoji and avatarColor.
         */
        val PRESET_IDS = listOf(
            "fox-01", "panda-01", "cat-01", "alien-01", "lion-01", "owl-01",
            "astro-01", "ninja-01", "bear-01", "dragon-01", "penguin-01", "unicorn-01",
        )

        /**
         * Emoji for an avatar id; unknown or null ids get a generic person.
         */
        fun avatarEmoji(avatarId: String?): String = when (avatarId) {
            "fox-01" -> "🦊"
            "panda-01" -> "🐼"
            "cat-01" -> "😺"
            "alien-01" -> "👽"
            "lion-01" -> "🦁"
            "owl-01" -> "🦉"
            "astro-01" -> "🧑‍🚀"
            "ninja-01" -> "🥷"
            "bear-01" -> "🐻"
            "dragon-01" -> "🐉"
            "penguin-01" -> "🐧"
            "unicorn-01" -> "🦄"
            // Legacy ids
            "avatar_01" -> "🦊"
            "avatar_02" -> "🤖"
            "avatar_03" -> "🐼"
            "avatar_04" -> "😎"
            "avatar_05" -> "👽"
            "avatar_06" -> "🦁"
            "avatar_07" -> "🦉"
            "avatar_08" -> "🧑‍🚀"
            "avatar_09" -> "🥷"
            "avatar_10" -> "🐻"
            "avatar_11" -> "🐉"
            "avatar_12" -> "🐧"
            "avatar_13" -> "🦄"
            "avatar_14" -> "🏴‍☠️"
            "avatar_15" -> "👾"
            "avatar_16" -> "🦸"
            else -> "👤"
        }

        /**
         * ARGB background color per avatar id; unknown or null ids get a neutral gray.
         */
        fun avatarColor(avatarId: String?): Long = when (avatarId) {
            "fox-01" -> 0xFFE65100L
            "panda-01" -> 0xFF5A7A5AL
            "cat-01" -> 0xFF7B1FA2L
            "alien-01" -> 0xFF1A237EL
            "lion-01" -> 0xFFF57C00L
            "owl-01" -> 0xFF311B92L
            "astro-01" -> 0xFF0D47A1L
            "ninja-01" -> 0xFFB71C1CL
            "bear-01" -> 0xFF00838FL
            "dragon-01" -> 0xFF1B5E20L
            "penguin-01" -> 0xFF455A64L
            "unicorn-01" -> 0xFFAD1457L
            "avatar_01" -> 0xFF8A5A2AL
            "avatar_02" -> 0xFF4A5A6AL
            "avatar_03" -> 0xFF5A7A5AL
            "avatar_04" -> 0xFF7A4A6AL
            "avatar_05" -> 0xFF4A5A7AL
            "avatar_06" -> 0xFF8A6A2AL
            "avatar_07" -> 0xFF5A4A6AL
            "avatar_08" -> 0xFF3A5A6AL
            "avatar_09" -> 0xFF7A3A4AL
            "avatar_10" -> 0xFF8A5A3AL
            "avatar_11" -> 0xFF4A6A3AL
            "avatar_12" -> 0xFF4A7A6AL
            "avatar_13" -> 0xFF7A3A6AL
            "avatar_14" -> 0xFF3A4A5AL
            "avatar_15" -> 0xFF9A7A3AL
            "avatar_16" -> 0xFFC7432DL
            else -> 0xFF4A4A4AL
        }
    }
}
