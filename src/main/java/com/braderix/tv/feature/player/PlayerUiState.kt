package com.braderix.tv.feature.player

import com.braderix.tv.core.network.dto.Ad
import com.braderix.tv.core.network.dto.EpisodeProgress
import com.braderix.tv.core.network.dto.QualityOption
import com.braderix.tv.core.network.dto.StreamEpisode
import com.braderix.tv.core.network.dto.SubtitleTrack

/**
 * Defaults describe a load that has started with nothing known yet. Data class equality compares
 * every field, so a repeated resume failure yields a distinct state only because
 * resumeLookupFailedTick changes; the timing fields hold nanosecond readings.
 */
data class PlayerUiState(
    val isLoading: Boolean = true,
    val streamUrl: String? = null,
    val qualities: List<QualityOption> = emptyList(),
    val subtitles: List<SubtitleTrack> = emptyList(),
    val currentEpisode: StreamEpisode? = null,
    val allEpisodes: List<StreamEpisode> = emptyList(),
    val episodeProgress: Map<Int, EpisodeProgress> = emptyMap(),
    val title: String = "",
    val introStart: Int? = null,
    val introEnd: Int? = null,
    val outroStart: Int? = null,
    val previouslyStart: Int? = null,
    val previouslyEnd: Int? = null,
    val resumePositionSeconds: Int = 0,
    val activeAd: Ad? = null,
    val error: String? = null,
    // Content id of the episode/movie whose playback is being loaded.
    val streamId: String? = null,
    // Counter that changes when a resume lookup fails.
    val resumeLookupFailedTick: Int = 0,
    // Startup timing milestones in nanoseconds; 0 = not reached yet.
    val loadStartedAtNanos: Long = 0L,
    val apiResponseAtNanos: Long = 0L,
    val streamUrlReadyAtNanos: Long = 0L,
    // Which load the timing milestones above belong to.
    val streamTimingContentId: Int = 0,
    val streamTimingSource: String = "",
)
