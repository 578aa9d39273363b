/*
 * Renders one episode row of a lazy list. It takes the episode at index and marks it current when
 * both season and episode match current. It then looks up the episode's saved progress by epKey
 * and hands these, with a live fraction, to EpisodeRow, whose click calls onSelect with that
 * episode.
 */
package com.braderix.mobile.feature.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.braderix.tv.core.network.dto.EpisodeProgress
import com.braderix.tv.core.network.dto.StreamEpisode

class EpisodeDrawerItemRow(
    internal val items: List<StreamEpisode>,
    internal val current: StreamEpisode?,
    internal val episodeProgress: Map<Int, EpisodeProgress>,
    internal val liveDurationMs: Long,
    internal val livePositionMs: Long,
    internal val onSelect: (StreamEpisode) -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val streamEpisode = items[index]
        // With current null, both sides are compared against null, so a row whose season and
        // episode are set is not current.
        val isCurrent = streamEpisode.season == current?.season && streamEpisode.episode == current?.episode
        val episodeProgress = this.episodeProgress[epKey(streamEpisode.season, streamEpisode.episode)]
        // Live playback fraction is only shown for the episode that is playing now
        val liveFraction: Float? = if (isCurrent && liveDurationMs > 0L) {
            (livePositionMs.toFloat() / liveDurationMs).coerceIn(0.0f, 1.0f)
        } else {
            // Rows that are not current get null, as does any row when the duration is zero or
            // negative, which also avoids dividing by zero. For the current row, 30000 of 120000
            // ms gives 0.25, and a position past the end is clamped to 1.0.
            null
        }
        EpisodeRow(streamEpisode, isCurrent, episodeProgress, liveFraction, { onSelect(streamEpisode) })
    }
}
