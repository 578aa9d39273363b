/*
 * Saves playback progress each time the player reports it is no longer playing, which covers
 * pauses, buffering, reaching the end and errors.
 */
package com.braderix.mobile.feature.player

import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.braderix.tv.feature.player.PlayerViewModel

class PlayerScreenSaveListener(
    private val player: ExoPlayer,
    private val viewModel: PlayerViewModel,
    private val resolvedEpisodeId: Int?,
    private val contentId: Int,
    private val source: String,
) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // A switch into playing triggers nothing; only a switch out of playing saves.
        if (!isPlaying) saveCurrentProgress(player, viewModel, resolvedEpisodeId, contentId, source)
    }
}
