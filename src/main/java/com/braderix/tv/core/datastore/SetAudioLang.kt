/*
 * Writes the audio language into mutable preferences, overwriting any previous value.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setAudioLang(lang: String) {
    this[UserPreferences.Keys.AUDIO_LANG] = lang
}
