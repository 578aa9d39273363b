package com.braderix.tv.core.datastore

import android.content.Context
import android.os.Build
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.EntryPointAccessors
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** The one Preferences DataStore file behind [UserPreferences]. */
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "ktime_prefs")

@Singleton
class UserPreferences(
    private val context: Context,
    private val secureCredentials: SecureCredentialsStore,
) {
    /**
     * Builds its own SecureCredentialsStore from the same context.
     */
    constructor(context: Context) : this(context, SecureCredentialsStore(context))

    /**
     * These key strings are the persisted names; renaming one orphans the stored value and readers
     * fall back to their defaults.
     */
    object Keys {
        val TOKEN            = stringPreferencesKey("kt_token")
        val USERNAME         = stringPreferencesKey("kt_username")
        val DISPLAY_NAME     = stringPreferencesKey("kt_display_name")
        val SUBSCRIPTION_TYPE = stringPreferencesKey("kt_subscription")
        val USER_ID          = intPreferencesKey("kt_user_id")
        val REMEMBER_USER    = stringPreferencesKey("kt_remember_user")
        val REMEMBER_PASS    = stringPreferencesKey("kt_remember_pass")
        val KIDS_MODE        = booleanPreferencesKey("kt_kids_mode")
        val KIDS_AGE_GROUP   = stringPreferencesKey("kt_kids_age_group")
        val SUBTITLE_LANG    = stringPreferencesKey("kt_subtitle_lang")
        val SUBTITLE_SIZE         = intPreferencesKey("kt_subtitle_size")
        val SUBTITLE_DELAY_MS     = intPreferencesKey("kt_subtitle_delay_ms")
        val PREFERRED_QUALITY = stringPreferencesKey("kt_quality")
        val PLAYBACK_SPEED   = stringPreferencesKey("kt_speed")
        val PROFILE_ID        = intPreferencesKey("kt_profile_id")
        val PROFILE_NAME      = stringPreferencesKey("kt_profile_name")
        val PROFILE_AVATAR    = stringPreferencesKey("kt_profile_avatar")
        val PROFILE_IS_KIDS   = booleanPreferencesKey("kt_profile_is_kids")
        val SEARCH_RECENT     = stringPreferencesKey("kt_search_recent")
        val AUDIO_LANG        = stringPreferencesKey("kt_audio_lang")
        val NAV_SOUNDS        = booleanPreferencesKey("kt_nav_sounds")
        val REDUCE_MOTION     = booleanPreferencesKey("kt_reduce_motion")
        // Bravia one-time subtitle migration: gate flag, and a pending flag
        // for the one-time "subtitles ready" toast.
        val BRAVIA_SUBTITLE_MIGRATED_V1 = booleanPreferencesKey("bravia_subtitle_migrated_v1")
        val BRAVIA_SUBTITLE_TOAST_PENDING = booleanPreferencesKey("bravia_subtitle_toast_pending")
    }

    /**
     * Each flow maps the whole preferences snapshot, so it may re-emit an unchanged value whenever
     * any other key is written.
     */
    val tokenFlow: Flow<String?> =
        context.dataStore.data.map { it[Keys.TOKEN] }

    // Blank usernames collapse to null.
    val usernameFlow: Flow<String?> =
        context.dataStore.data.map { it[Keys.USERNAME]?.takeIf(String::isNotBlank) }

    val displayNameFlow: Flow<String?> =
        context.dataStore.data.map { it[Keys.DISPLAY_NAME] }

    val subscriptionFlow: Flow<String?> =
        context.dataStore.data.map { it[Keys.SUBSCRIPTION_TYPE] }

    val userIdFlow: Flow<Int?> =
        context.dataStore.data.map { it[Keys.USER_ID] }

    val kidsModeFlow: Flow<Boolean> =
        context.dataStore.data.map { it[Keys.KIDS_MODE] ?: false }

    val kidsAgeGroupFlow: Flow<String> =
        context.dataStore.data.map { it[Keys.KIDS_AGE_GROUP] ?: "kids" }

    val subtitleLangFlow: Flow<String> =
        context.dataStore.data.map { it[Keys.SUBTITLE_LANG] ?: "" }

    val subtitleSizeFlow: Flow<Int> =
        context.dataStore.data.map { it[Keys.SUBTITLE_SIZE] ?: 100 }

    // Subtitle timing offset in milliseconds.
    val subtitleDelayMsFlow: Flow<Int> =
        context.dataStore.data.map { it[Keys.SUBTITLE_DELAY_MS] ?: 0 }

    val preferredQualityFlow: Flow<String> =
        context.dataStore.data.map { it[Keys.PREFERRED_QUALITY] ?: "auto" }

    val playbackSpeedFlow: Flow<String> =
        context.dataStore.data.map { it[Keys.PLAYBACK_SPEED] ?: "1.0" }

    // Collecting runs the one-time migration of the legacy plaintext keys
    // into the encrypted store first; ensureMigrated guards itself with a
    // flag and a mutex, so concurrent collectors migrate only once.
    val rememberUserFlow: Flow<String?> = flow {
        ensureMigrated()
        emit(secureCredentials.readUsername())
    }

    val rememberPassFlow: Flow<String?> = flow {
        ensureMigrated()
        emit(secureCredentials.readPassword())
    }

    val profileIdFlow: Flow<Int?> =
        context.dataStore.data.map { it[Keys.PROFILE_ID] }

    val profileNameFlow: Flow<String?> =
        context.dataStore.data.map { it[Keys.PROFILE_NAME] }

    val profileAvatarFlow: Flow<String?> =
        context.dataStore.data.map { it[Keys.PROFILE_AVATAR] }

    val profileIsKidsFlow: Flow<Boolean> =
        context.dataStore.data.map { it[Keys.PROFILE_IS_KIDS] ?: false }

    val audioLangFlow: Flow<String> =
        context.dataStore.data.map { it[Keys.AUDIO_LANG] ?: "" }

    val navSoundsFlow: Flow<Boolean> =
        context.dataStore.data.map { it[Keys.NAV_SOUNDS] ?: true }

    val reduceMotionFlow: Flow<Boolean> =
        context.dataStore.data.map { it[Keys.REDUCE_MOTION] ?: false }

    val braviaSubtitleToastPendingFlow: Flow<Boolean> =
        context.dataStore.data.map { it[Keys.BRAVIA_SUBTITLE_TOAST_PENDING] ?: false }

    /** Recent search queries newest first, capped at [RECENT_MAX]. */
    val searchRecentFlow: Flow<List<String>> =
        context.dataStore.data.map { prefs ->
            prefs[Keys.SEARCH_RECENT]
                ?.split(RECENT_SEPARATOR)
                ?.filter(String::isNotEmpty)
                ?.take(RECENT_MAX)
                ?: emptyList()
        }

    suspend fun addRecentSearch(query: String) {
        val q = query.trim()
        if (q.isEmpty()) return
        context.dataStore.edit { prefs ->
            val current = prefs[Keys.SEARCH_RECENT]
                ?.split(RECENT_SEPARATOR)
                ?.filter(String::isNotEmpty)
                ?: emptyList()
            // De-dup (move to front) then cap to RECENT_MAX.
            val updated = (listOf(q) + current.filter { !it.equals(q, ignoreCase = true) })
                .take(RECENT_MAX)
            prefs[Keys.SEARCH_RECENT] = updated.joinToString(RECENT_SEPARATOR)
        }
    }

    suspend fun clearRecentSearches() {
        context.dataStore.edit { it.remove(Keys.SEARCH_RECENT) }
    }

    suspend fun saveAuth(
        token: String,
        userId: Int,
        username: String,
        displayName: String?,
        subscriptionType: String?,
    ) {
        // One edit, so collectors never see a token without its user id and names.
        context.dataStore.edit { prefs ->
            prefs[Keys.TOKEN]             = token
            prefs[Keys.USER_ID]           = userId
            prefs[Keys.USERNAME]          = username
            // A null leaves any earlier stored value in place.
            displayName?.let { prefs[Keys.DISPLAY_NAME] = it }
            subscriptionType?.let { prefs[Keys.SUBSCRIPTION_TYPE] = it }
        }
    }

    /** Remember-me: store the credentials encrypted and drop any legacy plaintext copies. */
    suspend fun saveRememberMe(username: String, password: String) {
        // The encrypted save comes first; if it throws, the edit below is never reached and any
        // legacy plaintext stays.
        secureCredentials.save(username, password)
        context.dataStore.edit { prefs ->
            // Drop the legacy plaintext values in the same write.
            prefs.remove(Keys.REMEMBER_USER)
            prefs.remove(Keys.REMEMBER_PASS)
        }
    }

    /** Remember-me off: wipe both the encrypted secrets and any prior plaintext. */
    suspend fun clearRememberMe() {
        secureCredentials.clear()
        context.dataStore.edit { prefs ->
            prefs.remove(Keys.REMEMBER_USER)
            prefs.remove(Keys.REMEMBER_PASS)
        }
    }

    /**
     * Volatile because it is read outside the mutex.
     */
    @Volatile private var migrationDone: Boolean = false
    private val migrationMutex = Mutex()

    /**
     * Double-checked: the unlocked read of migrationDone is the fast path once done, and the
     * second check inside the lock stops a collector that waited on the mutex from migrating
     * again. The flag lives in memory only, so each new instance re-reads the legacy keys once;
     * after a successful removal they read as null.
     */
    private suspend fun ensureMigrated() {
        if (migrationDone) return
        migrationMutex.withLock {
            // An exception from migrateFromLegacy is not caught here, so migrationDone stays false
            // and the next collector retries the whole step.
            if (migrationDone) return
            // Snapshot the two legacy keys; a failed read falls back to nulls.
            val (legacyUser, legacyPass) = runCatching {
                val snapshot = context.dataStore.data.first()
                snapshot[Keys.REMEMBER_USER] to snapshot[Keys.REMEMBER_PASS]
            }.getOrDefault(null to null)

            val migratedSomething = secureCredentials.migrateFromLegacy(legacyUser, legacyPass)
            // Drop the plaintext copies whether or not the encryption succeeded.
            if (legacyUser != null || legacyPass != null) {
                runCatching {
                    context.dataStore.edit { prefs ->
                        prefs.remove(Keys.REMEMBER_USER)
                        prefs.remove(Keys.REMEMBER_PASS)
                    }
                }
            }
            // Report that legacy credentials were migrated.
            if (migratedSomething) {
                // The reporter is looked up from the application context only when needed, and any
                // failure there is swallowed so it cannot block setting migrationDone.
                runCatching {
                    val errorReporter = EntryPointAccessors
                        .fromApplication(context.applicationContext, UserPreferencesEntryPoint::class.java)
                        .errorReporter()
                    errorReporter.reportApiError(
                        IllegalStateException("migrated"),
                        screen = "user_preferences",
                        route = "auth.credentials_migrated_to_encrypted",
                    )
                }
            }
            migrationDone = true
        }
    }

    /**
     * Leaves profile, remember-me and settings keys untouched.
     */
    suspend fun clearAuth() {
        context.dataStore.edit { prefs ->
            prefs.remove(Keys.TOKEN)
            prefs.remove(Keys.USERNAME)
            prefs.remove(Keys.DISPLAY_NAME)
            prefs.remove(Keys.SUBSCRIPTION_TYPE)
            prefs.remove(Keys.USER_ID)
        }
    }

    suspend fun saveProfile(id: Int, name: String, avatar: String, isKids: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[Keys.PROFILE_ID]       = id
            prefs[Keys.PROFILE_NAME]     = name
            prefs[Keys.PROFILE_AVATAR]   = avatar
            prefs[Keys.PROFILE_IS_KIDS]  = isKids
            // This overwrites the display name written by saveAuth.
            prefs[Keys.DISPLAY_NAME]     = name   // kept in sync with the profile name
        }
    }

    /**
     * Updates just the display name fields (profileNameFlow + displayNameFlow) without
     * touching profile ID, avatar, or kids flag.
     */
    suspend fun updateDisplayName(name: String) {
        context.dataStore.edit { prefs ->
            prefs[Keys.PROFILE_NAME] = name
            prefs[Keys.DISPLAY_NAME] = name
        }
    }

    /**
     * DISPLAY_NAME is not removed, so the last profile name remains visible through
     * displayNameFlow.
     */
    suspend fun clearProfile() {
        context.dataStore.edit { prefs ->
            prefs.remove(Keys.PROFILE_ID)
            prefs.remove(Keys.PROFILE_NAME)
            prefs.remove(Keys.PROFILE_AVATAR)
            prefs.remove(Keys.PROFILE_IS_KIDS)
        }
    }

    suspend fun setKidsMode(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[Keys.KIDS_MODE] = enabled
        }
    }

    suspend fun setKidsAgeGroup(ageGroup: String) {
        context.dataStore.edit { prefs ->
            prefs[Keys.KIDS_AGE_GROUP] = ageGroup
        }
    }

    suspend fun setSubtitleLang(lang: String) {
        context.dataStore.edit { prefs ->
            prefs[Keys.SUBTITLE_LANG] = lang
        }
    }

    suspend fun setSubtitleDelayMs(delayMs: Int) {
        context.dataStore.edit { prefs ->
            prefs[Keys.SUBTITLE_DELAY_MS] = delayMs
        }
    }

    suspend fun setSubtitleSize(size: Int) {
        context.dataStore.edit { prefs ->
            prefs[Keys.SUBTITLE_SIZE] = size
        }
    }

    suspend fun setPreferredQuality(quality: String) {
        context.dataStore.edit { prefs ->
            prefs[Keys.PREFERRED_QUALITY] = quality
        }
    }

    suspend fun setPlaybackSpeed(speed: String) {
        context.dataStore.edit { prefs ->
            prefs[Keys.PLAYBACK_SPEED] = speed
        }
    }

    /** Audio track language preference. */
    suspend fun setAudioLang(lang: String) {
        context.dataStore.edit { prefs ->
            prefs[Keys.AUDIO_LANG] = lang
        }
    }

    /** Navigation sounds on or off. */
    suspend fun setNavSounds(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[Keys.NAV_SOUNDS] = enabled
        }
    }

    /** User-controlled reduce-motion setting. */
    suspend fun setReduceMotion(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[Keys.REDUCE_MOTION] = enabled
        }
    }

    /**
     * Bravia migration: on a Sony / Bravia device where no subtitle
     * preference has been recorded yet, seed [Keys.SUBTITLE_LANG] with "en".
     *
     * Only runs when the manufacturer contains "sony" or the model starts
     * with "BRAVIA" (both case-insensitive); otherwise returns false.
     *
     * Idempotent: runs once per install (gated by [Keys.BRAVIA_SUBTITLE_MIGRATED_V1]).
     * Returns true on the run that actually wrote the default — callers can use
     * this to decide whether to surface the one-time UI toast.
     */
    suspend fun migrateSubtitleLangForBraviaIfNeeded(
        manufacturer: String = Build.MANUFACTURER.orEmpty(),
        model: String = Build.MODEL.orEmpty(),
    ): Boolean {
        val isBravia = manufacturer.contains("sony", ignoreCase = true) ||
            model.startsWith("BRAVIA", ignoreCase = true)
        // Non-Bravia devices never set the gate, so this check repeats on every call.
        if (!isBravia) return false

        var didWrite = false
        // Runs as one DataStore transaction, so the gate check and the writes cannot interleave
        // with another edit. The gate is set even when a language already exists, so an existing
        // choice is never replaced and later calls return false.
        context.dataStore.edit { prefs ->
            if (prefs[Keys.BRAVIA_SUBTITLE_MIGRATED_V1] == true) return@edit
            // An empty string counts as unset, matching the "" default of subtitleLangFlow.
            didWrite = prefs[Keys.SUBTITLE_LANG].isNullOrEmpty()
            if (didWrite) prefs[Keys.SUBTITLE_LANG] = "en"
            prefs[Keys.BRAVIA_SUBTITLE_MIGRATED_V1] = true
            if (didWrite) prefs[Keys.BRAVIA_SUBTITLE_TOAST_PENDING] = true
        }
        return didWrite
    }

    /** Consume the one-shot pending flag once the app has shown the toast. */
    suspend fun clearBraviaSubtitleToastPending() {
        context.dataStore.edit { prefs ->
            prefs.remove(Keys.BRAVIA_SUBTITLE_TOAST_PENDING)
        }
    }

    private companion object {
        // Recent searches are persisted as a single string joined with RECENT_SEPARATOR.
        const val RECENT_MAX = 5
        /**
         * The unit-separator control character, so ordinary punctuation in a query cannot split an
         * entry.
         */
        const val RECENT_SEPARATOR = "\u001F"
    }
}
