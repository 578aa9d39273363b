/*
 * Captures every argument of one drawer-content call so it can be replayed later. invoke casts its
 * two untyped parameters to Composer and Int and passes them, with the stored values, to
 * restartEpisodeDrawerContentEarly, returning its result.
 */
package com.braderix.mobile.feature.player

import androidx.compose.runtime.Composer
import com.braderix.tv.core.network.dto.EpisodeProgress
import com.braderix.tv.core.network.dto.StreamEpisode

/**
 * Same captured arguments as EpisodeDrawerContentRestart, but it re-runs
 * restartEpisodeDrawerContentEarly instead.
 */
class EpisodeDrawerContentEarlyRestart(
    val visible: Boolean,
    val episodes: List<StreamEpisode>,
    val current: StreamEpisode?,
    val episodeProgress: Map<String, EpisodeProgress>,
    val liveDurationMs: Long,
    val livePositionMs: Long,
    val isLoading: Boolean,
    val hasError: Boolean,
    val onSelect: (StreamEpisode) -> Unit,
    val onDismiss: () -> Unit,
    val changed: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, flags: Any?): Any? {
        // Each cast throws ClassCastException if invoke receives anything but a Composer and an
        // Int.
        return restartEpisodeDrawerContentEarly(visible, episodes, current, episodeProgress, liveDurationMs, livePositionMs, isLoading, hasError, onSelect, onDismiss, changed, composer as Composer, flags as Int)
    }
}
