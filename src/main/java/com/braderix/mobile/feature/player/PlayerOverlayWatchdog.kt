package com.braderix.mobile.feature.player

import android.os.Handler
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlin.jvm.internal.Ref

private class PlayerOverlayWatchdog(
  private val stuck: Ref.ObjectRef<Runnable>,
  private val reseeks: Ref.IntRef,
  private val handler: Handler,
  private val player: ExoPlayer,
  private val onRemint: (Int) -> Unit,
  private val remintInFlight: MutableState<Boolean>,
  private val remintAttempts: MutableIntState,
  private val playerError: MutableState<Pair<String, String>?>,
) : Player.Listener {
  override fun onPlaybackStateChanged(playbackState: Int) {
    // Cancel any pending stall check from the previous state.
    stuck.element?.let { handler.removeCallbacks(it) }
    stuck.element = null

    // Reaching READY restores the full budget of two reseeks.
    if (playbackState == Player.STATE_READY) {
      reseeks.element = 0
    }

    if (playbackState == Player.STATE_BUFFERING) {
      val check =
        Runnable {
          // Only act if still buffering and playback is meant to run.
          if (player.playbackState == Player.STATE_BUFFERING &&
            player.playWhenReady
          ) {
            // reseeks is reset only on READY, so it counts across consecutive buffering spells;
            // the first two due checks reseek, and any later one remints.
            if (reseeks.element < 2) {
              reseeks.element += 1
              // Check again later in case the reseek brings no state change.
              stuck.element?.let { handler.postDelayed(it, 8_000L) }
              // Reseek at the current position, at most twice per stall.
              runCatching { player.seekTo(player.currentPosition) }
            } else {
              // Reseeking did not help: ask for a fresh stream.
              triggerRemint(player, onRemint, remintInFlight, remintAttempts, playerError)
            }
          }
        }
      // Stored so the next state change can cancel this check before it runs; only one check is
      // ever pending.
      stuck.element = check
      // Check again after 8 seconds of buffering.
      handler.postDelayed(check, 8_000L)
    }
  }
}
