/*
 * Cancels any watchdog check still pending on its handler, then detaches the listener so no new
 * check is posted.
 */
package com.braderix.mobile.feature.livetv

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class StuckWatchdogDisposable(
    private val watchdog: StuckWatchdogListener,
    private val player: ExoPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        watchdog.stuck?.let(watchdog.handler::removeCallbacks)
        player.removeListener(watchdog)
    }
}
