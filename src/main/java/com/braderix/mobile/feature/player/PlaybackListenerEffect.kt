/*
 * Removes the registered playback listener from the ExoPlayer when the Compose effect is disposed,
 * ending its callbacks with the composable.
 */
package com.braderix.mobile.feature.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class PlaybackListenerEffect(
    private val player: ExoPlayer,
    private val listener: Player.Listener,
) : DisposableEffectResult {
    override fun dispose() { player.removeListener(listener) }
}
