/*
 * Turns kids mode on or off by storing the flag.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setKidsMode(enabled: Boolean) {
    this[UserPreferences.Keys.KIDS_MODE] = enabled
}
