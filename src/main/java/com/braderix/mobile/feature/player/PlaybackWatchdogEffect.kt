/*
 * Stops a playback watchdog on Compose disposal by cancelling its pending handler runnable and
 * detaching its listener.
 */
package com.braderix.mobile.feature.player

import android.os.Handler

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import kotlin.jvm.internal.Ref

class PlaybackWatchdogEffect(
    private val stuck: Ref.ObjectRef<Runnable?>,
    private val player: ExoPlayer,
    private val watchdog: Player.Listener,
    private val handler: Handler,
) : DisposableEffectResult {
    override fun dispose() {
        // The ref is read at disposal time, so the latest posted runnable is cancelled; null skips
        // removal.
        stuck.element?.let(handler::removeCallbacks)
        player.removeListener(watchdog)
    }
}
