/*
 * Mirrors ExoPlayer events into Compose state and the view model: buffering, playing and video
 * flags go into mutable states shared with the creating composable, readiness and errors go to the
 * view model, and the screen stays awake only while playing.
 */
package com.braderix.mobile.feature.livetv

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerStateListener(
    private val viewModel: LiveTvPlayerViewModel,
    private val player: ExoPlayer,
    private val isBufferingState: MutableState<Boolean>,
    private val autoSkipCountState: MutableIntState,
    private val hasVideoState: MutableState<Boolean>,
    private val activity: Activity?,
    private val isPlayingState: MutableState<Boolean>,
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Written on every state change, so leaving buffering for any other state sets it back to
        // false.
        isBufferingState.value = playbackState == Player.STATE_BUFFERING
        if (playbackState == Player.STATE_READY) {
            viewModel.onPlaybackReady()
            // Reaching ready puts the auto-skip count back to zero.
            autoSkipCountState.intValue = 0
            // True only if some video track group holds at least one track; a stream with only
            // audio groups gives false.
            val hasVideo = player.currentTracks.groups.any { it.type == C.TRACK_TYPE_VIDEO && it.length > 0 }
            hasVideoState.value = hasVideo
        }
    }

    override fun onIsPlayingChanged(playing: Boolean) {
        isPlayingState.value = playing
        activity?.window?.let { window ->
            if (playing) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        viewModel.onStreamError(error)
    }
}
