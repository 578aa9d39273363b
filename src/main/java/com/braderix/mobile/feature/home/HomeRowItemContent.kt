/*
 * Draws one poster card as a lazy-list item, chosen by index from a fixed list of summaries. The
 * isCw flag switches several choices together: whether progress and episode are shown, which test
 * tag format is used, and whether a click plays the item or opens its detail.
 */
package com.braderix.mobile.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp

import com.braderix.mobile.ui.components.PosterCard
import com.braderix.tv.core.network.dto.ContentSummary

class HomeRowItemContent(
    private val items: List<ContentSummary>,
    private val isCw: Boolean,
    private val cellW: Dp,
    private val cellH: Dp,
    private val onPlay: (contentId: Int, episodeId: Int?, source: String?) -> Unit,
    private val onOpenDetail: (contentId: Int, source: String?) -> Unit,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // Indexes the list directly, so the caller must size the list from this same items list or
        // this throws.
        val it = items[index]
        // Falls back to titleFa only when title is null.
        val title = it.title ?: it.titleFa
        val thumb = it.posterUrl
        val progress = if (isCw) it.progressPercent else null
        val episodeIdLabel = if (isCw) it.episodeId else null
        // The continue-watching tag adds episodeId, which prints as null when absent.
        val cwTag = "phone-home-cw-card-${it.id}-${it.episodeId}"
        val normalTag = "phone-home-card-${it.id}"
        PosterCard(
            title = title,
            posterUrl = thumb,
            width = cellW,
            height = cellH,
            onClick = {
                if (isCw) {
                    onPlay(it.id, it.episodeId, it.source)
                } else {
                    onOpenDetail(it.id, it.source)
                }
            },
            modifier = if (isCw) Modifier.testTag(cwTag) else Modifier.testTag(normalTag),
            progressPercent = progress,
            episodeId = episodeIdLabel,
        )
    }
}
