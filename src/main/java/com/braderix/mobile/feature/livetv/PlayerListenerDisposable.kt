/*
 * Detaches the player listener and drops the keep-screen-on flag when its effect is disposed.
 */
package com.braderix.mobile.feature.livetv

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerListenerDisposable(
    private val player: ExoPlayer,
    private val listener: Player.Listener,
    private val activity: Activity?,
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
        // Cleared here because once the listener is removed it can no longer clear the flag when
        // playback stops.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
