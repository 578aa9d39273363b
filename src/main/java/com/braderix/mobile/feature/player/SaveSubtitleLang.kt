package com.braderix.mobile.feature.player

import com.braderix.tv.core.datastore.UserPreferences

/**
 * lang is passed through unchanged to setSubtitleLang.
 */
private suspend fun saveSubtitleLang(prefs: UserPreferences, lang: String) = prefs.setSubtitleLang(lang)
