/*
 * Detaches the track listener when the effect is disposed, which stops episode-advance updates,
 * error reports and end-of-playback handling.
 */
package com.braderix.mobile.feature.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class PlayerScreenTrackDispose(
    private val player: ExoPlayer,
    private val listener: PlayerScreenTrackListener,
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
    }
}
