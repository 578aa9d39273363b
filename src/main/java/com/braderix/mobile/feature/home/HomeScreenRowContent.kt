package com.braderix.mobile.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import com.braderix.tv.core.network.dto.ContentRow

/**
 * Renders the row at an index as a HomeRow, passing the cell size and all three callbacks through
 * unchanged.
 */
class HomeScreenRowContent(
    private val items: List<ContentRow>,
    private val cellW: Dp,
    private val cellH: Dp,
    private val onOpenDetail: (contentId: String, seriesId: String?) -> Unit,
    private val onPlay: (contentId: String, episodeId: Int?, seriesId: String?) -> Unit,
    private val onPlayLive: (streamUrl: String) -> Unit,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val row = items[index]
        HomeRow(
            row = row,
            cellW = cellW,
            cellH = cellH,
            onOpenDetail = onOpenDetail,
            onPlay = onPlay,
            onPlayLive = onPlayLive,
        )
    }
}
