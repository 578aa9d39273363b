/*
 * Saves the playback speed as a string, replacing any earlier value.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setPlaybackSpeed(speed: String) {
    this[UserPreferences.Keys.PLAYBACK_SPEED] = speed
}
