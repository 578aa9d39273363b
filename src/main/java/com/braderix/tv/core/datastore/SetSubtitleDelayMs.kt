/*
 * Saves the subtitle delay in milliseconds, replacing any earlier stored delay.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setSubtitleDelayMs(delayMs: Int) {
    this[UserPreferences.Keys.SUBTITLE_DELAY_MS] = delayMs
}
