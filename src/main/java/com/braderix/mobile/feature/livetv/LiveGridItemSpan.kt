/*
 * Maps a grid index to a span by applying the per-channel span function to items[index]. The span
 * scope is passed through so that function can read grid values such as the maximum line span.
 */
package com.braderix.mobile.feature.livetv

import com.braderix.tv.core.network.dto.LiveChannel

internal class LiveGridItemSpan(
    private val span: (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, LiveChannel) -> androidx.compose.foundation.lazy.grid.GridItemSpan,
    private val items: List<LiveChannel>,
) : (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, Int) -> androidx.compose.foundation.lazy.grid.GridItemSpan {
    override fun invoke(
        scope: androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope,
        index: Int,
    ): androidx.compose.foundation.lazy.grid.GridItemSpan = span(scope, items[index])
}
