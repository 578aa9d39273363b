/*
 * On disposal, detaches the keep-screen-on listener and clears the keep-screen-on flag, so the
 * screen can sleep again even if playback was still running.
 */
package com.braderix.mobile.feature.player

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class PlayerScreenWindowDispose(
    private val player: ExoPlayer,
    private val listener: PlayerScreenWindowListener,
    private val activity: Activity?,
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
        // The flag is cleared here because removing the listener alone would leave in place
        // whatever flag it last set.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
