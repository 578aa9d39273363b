/*
 * Releases the ExoPlayer when its Compose effect is disposed, after which the player can't be
 * used.
 */
package com.braderix.mobile.feature.livetv

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerReleaseDisposable(
    private val player: ExoPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        player.release()
    }
}
