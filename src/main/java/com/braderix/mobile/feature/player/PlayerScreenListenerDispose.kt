/*
 * Detaches the given listener from the player when the Compose disposable effect leaves
 * composition, so later player events no longer reach it.
 */
package com.braderix.mobile.feature.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class PlayerScreenListenerDispose(
    private val player: ExoPlayer,
    private val listener: Player.Listener,
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
    }
}
