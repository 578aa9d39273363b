/*
 * Maps each emitted preferences snapshot to its token value and forwards it to the wrapped
 * collector.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

private class TokenCollector<T>(
    private val collector: FlowCollector<T?>,
) : FlowCollector<Preferences> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Preferences) {
        // A snapshot without a token is forwarded as null.
        collector.emit(value[UserPreferences.Keys.TOKEN] as T?)
    }
}
