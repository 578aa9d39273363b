/*
 * Detaches the given listener from the ExoPlayer on Compose disposal, so no callbacks reach a
 * composable that has left composition.
 */
package com.braderix.mobile.feature.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class ListenerRemovalEffect(
    private val player: ExoPlayer,
    private val listener: Player.Listener,
) : DisposableEffectResult {
    override fun dispose() { player.removeListener(listener) }
}
