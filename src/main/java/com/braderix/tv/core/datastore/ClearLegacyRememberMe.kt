package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Removes the stored remember-me username and password during migration.
 */
internal fun MutablePreferences.clearLegacyRememberMe() {
    remove(UserPreferences.Keys.REMEMBER_USER)
    remove(UserPreferences.Keys.REMEMBER_PASS)
}
