/*
 * Writes the preferred quality string, overwriting whatever quality was stored before.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setPreferredQuality(quality: String) {
    this[UserPreferences.Keys.PREFERRED_QUALITY] = quality
}
