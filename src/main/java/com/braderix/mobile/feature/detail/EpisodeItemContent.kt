/*
 * Composable body for one lazy-list item: looks up the item at the given index, shows it as an
 * EpisodeRow and forwards its click to onPlay.
 */
package com.braderix.mobile.feature.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.braderix.tv.core.network.dto.ContentDetail
import com.braderix.tv.core.network.dto.Episode

public class EpisodeItemContent(
    private val items: List<Any?>,
    private val onPlay: (Int, String, Int) -> Unit,
    private val content: ContentDetail,
    private val source: String,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    public override fun invoke(scope: LazyItemScope, i: Int) {
        // Fails at runtime if i is out of range or the item there is not an Episode, so items must
        // hold only episodes.
        val episode: Episode = items.get(i) as Episode
        EpisodeRow(episode, {
            // Episode passed as season * 1000 + episode number
            onPlay(content.id,source,episode.seasonNumber * 1000 + episode.episodeNumber)
        })
    }
}
