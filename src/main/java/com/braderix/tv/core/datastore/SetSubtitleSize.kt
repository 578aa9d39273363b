/*
 * Stores the subtitle size as an int, replacing any earlier value.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setSubtitleSize(size: Int) {
    this[UserPreferences.Keys.SUBTITLE_SIZE] = size
}
