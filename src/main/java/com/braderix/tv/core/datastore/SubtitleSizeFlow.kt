/*
 * Exposes a preferences flow as a flow of subtitle sizes, wrapping each collector in
 * SubtitleSizeFlowCollector for the mapping.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SubtitleSizeFlow(private val source: Flow<Preferences>) : Flow<Int> {
  override suspend fun collect(collector: FlowCollector<Int>) {
    source.collect(SubtitleSizeFlowCollector(collector))
  }
}
