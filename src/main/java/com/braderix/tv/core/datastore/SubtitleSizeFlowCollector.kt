/*
 * Maps each preferences snapshot to its subtitle size, or 22 when the key is unset, and emits it
 * downstream.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SubtitleSizeFlowCollector(private val downstream: FlowCollector<Int>) : FlowCollector<Preferences> {
  override suspend fun emit(value: Preferences) {
    val int = value[UserPreferences.Keys.SUBTITLE_SIZE] ?: 22
    downstream.emit(int)
  }
}
