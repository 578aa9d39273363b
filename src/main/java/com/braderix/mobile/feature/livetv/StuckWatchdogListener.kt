/*
 * Guards against playback stuck in buffering: each state change cancels the previous check, and
 * entering buffering schedules a new one on the handler.
 */
package com.braderix.mobile.feature.livetv

import android.os.Handler
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

internal class StuckWatchdogListener(
    val handler: Handler,
    private val player: ExoPlayer,
) : Player.Listener {
    var stuck: Runnable? = null
    override fun onPlaybackStateChanged(playbackState: Int) {
        stuck?.let(handler::removeCallbacks)
        stuck = null
        if (playbackState == Player.STATE_BUFFERING) {
            // Jump back to the default position if still buffering after the delay.
            val watchdog = Runnable {
                // Acts only if still buffering and meant to play when the 8_000 ms delay ends; any
                // exception from the seek is swallowed by runCatching.
                if (player.playbackState == Player.STATE_BUFFERING && player.playWhenReady) {
                    runCatching { player.seekToDefaultPosition() }
                }
            }
            stuck = watchdog
            handler.postDelayed(watchdog, 8_000)
        }
    }
}
