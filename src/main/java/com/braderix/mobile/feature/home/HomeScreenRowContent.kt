/*
 * Draws the content row at a given lazy-list index as a HomeRow, passing on the shared poster size
 * and the detail, play and live-play callbacks unchanged.
 */
package com.braderix.mobile.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import com.braderix.tv.core.network.dto.ContentRow

class HomeScreenRowContent(
    private val items: List<ContentRow>,
    private val cellW: Dp,
    private val cellH: Dp,
    private val onOpenDetail: (contentId: Int, source: String) -> Unit,
    private val onPlay: (contentId: Int, source: String, episodeId: Int) -> Unit,
    private val onPlayLive: (channelId: Int) -> Unit,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // Indexes the list directly, so index must come from this same items list or it throws.
        val row = items[index]
        HomeRow(
            row = row,
            posterW = cellW,
            posterH = cellH,
            onOpenDetail = onOpenDetail,
            onPlay = onPlay,
            onPlayLive = onPlayLive,
        )
    }
}
