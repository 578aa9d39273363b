/*
 * Removes the remembered username and password, the same keys that clearLegacyRememberMe removes.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.clearRememberMe() {
    remove(UserPreferences.Keys.REMEMBER_USER)
    remove(UserPreferences.Keys.REMEMBER_PASS)
}
