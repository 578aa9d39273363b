/*
 * Maps each preferences snapshot to its subtitle language, or "en" when the key is unset, and
 * emits it downstream.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SubtitleLangFlowCollector(private val downstream: FlowCollector<String>) : FlowCollector<Preferences> {
  override suspend fun emit(value: Preferences) {
    val string = value[UserPreferences.Keys.SUBTITLE_LANG] ?: "en"
    downstream.emit(string)
  }
}
