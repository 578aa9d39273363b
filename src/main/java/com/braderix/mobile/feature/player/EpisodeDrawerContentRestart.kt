/*
 * Holds the full argument list of a drawer-content call, including the changed bit word, and
 * replays it by forwarding everything to restartEpisodeDrawerContent.
 */
package com.braderix.mobile.feature.player

import androidx.compose.runtime.Composer
import com.braderix.tv.core.network.dto.EpisodeProgress
import com.braderix.tv.core.network.dto.StreamEpisode

class EpisodeDrawerContentRestart(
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
        // Arguments are positional, so swapping same-typed fields such as isLoading and hasError
        // would still compile but change behavior.
        return restartEpisodeDrawerContent(visible, episodes, current, episodeProgress, liveDurationMs, livePositionMs, isLoading, hasError, onSelect, onDismiss, changed, composer as Composer, flags as Int)
    }
}
