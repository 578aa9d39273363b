package com.braderix.tv.core.datastore

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

// EncryptedSharedPreferences wrapper for the remember-me login credentials.
//
// The MasterKey lives in AndroidKeyStore, so the values are not readable from
// the preferences file alone.
@Singleton
class SecureCredentialsStore @Inject constructor(
    @ApplicationContext private val context: Context
) {

    // Built lazily; null when encrypted storage could not be initialised.
    private val prefs: SharedPreferences? by lazy {
        // By default lazy is synchronized and caches its result, including null, so a failed init
        // is never retried for the lifetime of this singleton.
        buildEncryptedPrefs()
    }

    // Any init failure is logged and degrades the store to a no-op
    // (null prefs) instead of crashing the caller.
    private fun buildEncryptedPrefs(): SharedPreferences? {
        return try {
            val masterKey = MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            EncryptedSharedPreferences.create(
                context,
                PREF_FILE,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Throwable) {
            Log.w(TAG, "EncryptedSharedPreferences init failed; degrading to no-op", e)
            null
        }
    }

    /**
     * Writes username and password in a single edit committed with one
     * .apply(). Does nothing when encrypted storage is unavailable.
     */
    fun save(username: String, password: String) {
        prefs?.edit()
            ?.putString(KEY_USERNAME, username)
            ?.putString(KEY_PASSWORD, password)
            ?.apply()
    }

    /**
     * Null both when nothing is saved and when encrypted storage is unavailable.
     */
    fun readUsername(): String? = prefs?.getString(KEY_USERNAME, null)
    fun readPassword(): String? = prefs?.getString(KEY_PASSWORD, null)

    fun clear() {
        prefs?.edit()
            ?.remove(KEY_USERNAME)
            ?.remove(KEY_PASSWORD)
            ?.apply()
    }

    /**
     * Copies legacy plaintext (username, password) credentials into encrypted
     * storage. Nothing is written if encrypted storage already holds a
     * username or password, or if either legacy value is blank.
     *
     * Returns true if a migration actually ran.
     */
    fun migrateFromLegacy(legacyUsername: String?, legacyPassword: String?): Boolean {
        // Returning here avoids reading prefs, so lazy init is not triggered when there is nothing
        // to migrate.
        if (legacyUsername.isNullOrBlank() && legacyPassword.isNullOrBlank()) return false
        // Either encrypted value being present blocks migration, so a half-filled store is never
        // topped up from legacy data.
        if (!readUsername().isNullOrBlank() || !readPassword().isNullOrBlank()) {
            // Encrypted storage is already populated; don't overwrite it.
            return false
        }
        // Only a complete pair is migrated; a lone username or password returns false and is left
        // where it is.
        if (!legacyUsername.isNullOrBlank() && !legacyPassword.isNullOrBlank()) {
            if (prefs == null) return false
            save(legacyUsername, legacyPassword)
            return true
        }
        return false
    }

    private companion object {
        /**
         * Renaming the file or keys leaves previously saved credentials unread under the new
         * names.
         */
        const val PREF_FILE = "ktime_secure_credentials"
        const val KEY_USERNAME = "kt_remember_user"
        const val KEY_PASSWORD = "kt_remember_pass"
        const val TAG = "SecureCredsStore"
    }
}
