package com.braderix.mobile.feature.player

import androidx.media3.exoplayer.ExoPlayer
import com.braderix.tv.core.network.dto.StreamEpisode
import com.braderix.tv.feature.player.PlayerViewModel

/**
 * Wraps the captured player state as a handler for a chosen episode; all work happens in
 * saveAndSwitchEpisode.
 */
class PlayerScreenEpisodeSwitch(
    private val viewModel: PlayerViewModel,
    private val contentId: Int,
    private val source: String,
    private val player: ExoPlayer,
    private val resolvedEpisodeId: Int?,
) : Function1<StreamEpisode, Any> {
    override fun invoke(episode: StreamEpisode): Any =
        saveAndSwitchEpisode(viewModel, contentId, source, player, resolvedEpisodeId, episode)
}

/**
 * Saves progress under the episode being left, then plays the chosen one.
 */
internal fun saveAndSwitchEpisode(
    viewModel: PlayerViewModel,
    contentId: Int,
    source: String,
    player: ExoPlayer,
    resolvedEpisodeId: Int?,
    episode: StreamEpisode,
) {
    saveCurrentProgress(player, viewModel, resolvedEpisodeId, contentId, source)
    viewModel.playEpisode(contentId, episode, source)
}
