/*
 * Adapts a per-item content-type function into the index-based form a lazy grid asks for, reading
 * items[index].
 */
package com.braderix.mobile.feature.watchlist

import com.braderix.tv.core.network.dto.ContentSummary

internal class WatchlistGridContentType(
    private val contentType: Function1<ContentSummary, Any?>,
    private val items: List<ContentSummary>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
