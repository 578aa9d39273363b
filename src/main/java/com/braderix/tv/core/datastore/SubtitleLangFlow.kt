/*
 * Exposes a preferences flow as a flow of subtitle languages, wrapping each collector in
 * SubtitleLangFlowCollector for the mapping.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SubtitleLangFlow(private val source: Flow<Preferences>) : Flow<String> {
  override suspend fun collect(collector: FlowCollector<String>) {
    source.collect(SubtitleLangFlowCollector(collector))
  }
}
