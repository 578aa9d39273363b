/*
 * Writes the subtitle language string, overwriting any previous subtitle language.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setSubtitleLang(lang: String) {
    this[UserPreferences.Keys.SUBTITLE_LANG] = lang
}
