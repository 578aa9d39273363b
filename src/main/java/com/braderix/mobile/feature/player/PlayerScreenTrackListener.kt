/*
 * Relays player events to the view model. A media item change becomes an episode advance. A
 * playback error is reported along with the content id, episode and source. Reaching the end saves
 * progress and may start the next episode.
 */
package com.braderix.mobile.feature.player

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.braderix.tv.feature.player.PlayerViewModel

class PlayerScreenTrackListener(
    private val viewModel: PlayerViewModel,
    private val player: ExoPlayer,
    private val resolvedEpisodeId: Int?,
    private val contentId: Int,
    private val source: String,
) : Player.Listener {
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        mediaItem?.mediaId?.let { mediaId ->
            // Media ids are underscore-separated; the second and third parts are numeric ids.
            val parts = mediaId.split("_")
            // For example, the id "12_3_45" splits into three parts and gives season 3 and episode
            // 45. An id with fewer than three parts is ignored.
            if (parts.size >= 3) {
                // If either part is not numeric, the whole callback returns without notifying the
                // view model.
                val nextSeasonId = parts[1].toIntOrNull() ?: return
                val nextEpisodeId = parts[2].toIntOrNull() ?: return
                viewModel.onPlayerAdvancedToEpisode(nextSeasonId, nextEpisodeId)
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        viewModel.errorReporter.reportPlayerError(error, contentId, resolvedEpisodeId, source)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            saveCurrentProgress(player, viewModel, resolvedEpisodeId, contentId, source)
            // This code starts the next episode only when allEpisodes is empty. If getNextEpisode
            // returns null, nothing plays.
            if (viewModel.uiState.value.allEpisodes.isEmpty()) {
                viewModel.getNextEpisode()?.let { viewModel.playEpisode(contentId, it, source) }
            }
        }
    }
}
