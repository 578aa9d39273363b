/*
 * Adapts a per-item span function to the index-based span callback a lazy grid calls. The span
 * scope is passed through unchanged.
 */
package com.braderix.mobile.feature.watchlist

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.braderix.tv.core.network.dto.ContentSummary

internal class WatchlistGridItemSpan(
    private val span: Function2<LazyGridItemSpanScope, ContentSummary, GridItemSpan>,
    private val items: List<ContentSummary>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan = span.invoke(scope, items[index])
}
