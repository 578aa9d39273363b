/*
 * Turns a per-item key function into the index-based key function a lazy grid expects, reading
 * items[index].
 */
package com.braderix.mobile.feature.watchlist

import com.braderix.tv.core.network.dto.ContentSummary

internal class WatchlistGridItemKey(
    private val key: Function1<ContentSummary, Any>,
    private val items: List<ContentSummary>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
