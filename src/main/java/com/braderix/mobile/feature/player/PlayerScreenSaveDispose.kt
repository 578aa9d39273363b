/*
 * Removes the progress-saving listener from the player when the effect is disposed, ending saves
 * triggered by playback stopping.
 */
package com.braderix.mobile.feature.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class PlayerScreenSaveDispose(
    private val player: ExoPlayer,
    private val listener: PlayerScreenSaveListener,
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
    }
}
