package com.braderix.mobile.feature.player

import com.braderix.tv.core.datastore.UserPreferences

/**
 * lang is passed through unchanged to setAudioLang.
 */
private suspend fun saveAudioLang(prefs: UserPreferences, lang: String) = prefs.setAudioLang(lang)
