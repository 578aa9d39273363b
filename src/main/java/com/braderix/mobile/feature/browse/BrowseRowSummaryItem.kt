/*
 * Builds one poster card for each index in a row of content summaries. The isCw flag switches
 * every card between calling onPlay and calling onOpenDetail.
 */
package com.braderix.mobile.feature.browse

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp

import com.braderix.mobile.ui.components.PosterCard
import com.braderix.tv.core.network.dto.ContentSummary

internal object BrowseRowSummaryItem {
    operator fun invoke(
        items: List<ContentSummary>,
        isCw: Boolean,
        cellW: Dp,
        cellH: Dp,
        onPlay: (Int, String, Int) -> Unit,
        onOpenDetail: (Int, String) -> Unit,
    ): @Composable (LazyItemScope.(Int) -> Unit) {
        return { index ->
            val summary = items[index]
            PosterCard(
                title = summary.title ?: summary.titleFa,
                posterUrl = summary.posterUrl,
                width = cellW,
                height = cellH,
                onClick = {
                    if (isCw) onPlay(summary.id, summary.source ?: "content", summary.episodeId ?: -1)
                    else onOpenDetail(summary.id, summary.source ?: "content")
                },
                modifier = Modifier.testTag(if (isCw) "phone-browse-cw-card-${summary.id}-${summary.episodeId}" else "phone-browse-card-${summary.id}"),
                progressPercent = if (isCw) summary.progressPercent else null,
                episodeId = if (isCw) summary.episodeId else null,
            )
        }
    }
}
