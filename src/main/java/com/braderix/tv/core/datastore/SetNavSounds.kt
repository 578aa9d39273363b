/*
 * Stores whether navigation sounds are on, replacing any earlier flag.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setNavSounds(enabled: Boolean) {
    this[UserPreferences.Keys.NAV_SOUNDS] = enabled
}
