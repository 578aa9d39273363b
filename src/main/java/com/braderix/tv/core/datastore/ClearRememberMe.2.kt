package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Clears both saved credentials together; a key that is not set is skipped.
 */
internal fun MutablePreferences.clearRememberMe() {
    remove(UserPreferences.Keys.REMEMBER_USER)
    remove(UserPreferences.Keys.REMEMBER_PASS)
}
