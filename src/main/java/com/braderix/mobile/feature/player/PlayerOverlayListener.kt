package com.braderix.mobile.feature.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import com.braderix.tv.core.observability.ErrorReporter

/** Surfaces player failures as an in-player state. */
private class PlayerOverlayListener(
  private val playerError: MutableState<Pair<String?, String?>>,
  private val remintAttempts: MutableIntState,
  private val remintInFlight: MutableState<Boolean>,
) : Player.Listener {
  /**
   * Each error replaces the previous pair, so only the latest mapped error is kept.
   */
  override fun onPlayerError(error: PlaybackException) {
    playerError.value = ErrorReporter.mapExoError(error)
  }

  /**
   * Once playback reaches READY: reset the remint retry budget and clear the in-flight flag.
   */
  override fun onPlaybackStateChanged(playbackState: Int) {
    // Other states leave the remint budget and in-flight flag as they are.
    if (playbackState == Player.STATE_READY) {
      remintAttempts.intValue = 0
      remintInFlight.value = false
    }
  }
}
