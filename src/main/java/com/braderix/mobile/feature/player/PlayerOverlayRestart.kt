/*
 * Lets restartPlayerOverlay be rerun as a (Composer, Int) -> Unit. The constructor stores the
 * player, UI state, preferences, playback figures such as position, duration and buffered
 * milliseconds, the overlay callbacks, the modifier and four trailing Int values. Each invoke
 * passes these on unchanged, together with the Composer and flags supplied at that call.
 */
package com.braderix.mobile.feature.player

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.media3.exoplayer.ExoPlayer
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.feature.player.PlayerUiState

/**
 * Keeps every argument of restartPlayerOverlay so it can be run again later, given only a
 * Composer and an Int.
 */
internal class PlayerOverlayRestart(
    private val player: ExoPlayer,
    private val uiState: PlayerUiState,
    private val prefs: UserPreferences,
    private val subtitleDelayMs: Int,
    private val quality: String,
    private val selectedHeight: Int?,
    private val isPlaying: Boolean,
    private val positionMs: Long,
    private val durationMs: Long,
    private val bufferedMs: Long,
    private val controlsVisible: Boolean,
    private val onBack: () -> Unit,
    private val onPlayPause: () -> Unit,
    private val onSeek: (Long) -> Unit,
    private val onSpeedChange: (Float) -> Unit,
    private val onSelectTrack: (Int, Int) -> Unit,
    private val onSubtitleDelayChange: (Int) -> Unit,
    private val onToggleSubtitles: () -> Unit,
    private val onOpenSettings: () -> Unit,
    private val onQualitySelected: (String, Int?) -> Unit,
    private val onRetry: () -> Unit,
    private val modifier: Modifier,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int,
    private val defaults: Int,
) : Function2<Composer, Int, Unit> {
  /**
   * Only composer and changedFlags differ between calls. Every other argument is the stored one,
   * so a rerun shows the state captured when this object was built, not newer values.
   */
  override fun invoke(composer: Composer, changedFlags: Int) {
    // The argument order must match restartPlayerOverlay's parameter list, with the four stored
    // Ints placed before composer and changedFlags.
    restartPlayerOverlay(player, uiState, prefs, subtitleDelayMs, quality, selectedHeight, isPlaying, positionMs, durationMs, bufferedMs,
            controlsVisible, onBack, onPlayPause, onSeek, onSpeedChange, onSelectTrack, onSubtitleDelayChange, onToggleSubtitles, onOpenSettings, onQualitySelected,
            onRetry, modifier, changed, changed1, changed2, defaults, composer, changedFlags)
  }
}
