package com.braderix.mobile.feature.player

import android.app.Activity
import android.app.PictureInPictureParams
import android.os.Build
import android.util.Rational
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

/**
 * Picture-in-Picture lifecycle glue.
 * On API 31+, [Activity.setPictureInPictureParams] with `setAutoEnterEnabled` tells
 * the system to enter PiP automatically when the user leaves the app (Home) while
 * playback is in progress. We also handle API 26–30 by calling [Activity.enterPictureInPictureMode]
 * in [Lifecycle.Event.ON_PAUSE] while playback is in progress.
 */
@Composable
fun PipLifecycle(
    activity: Activity?,
    player: ExoPlayer,
    isPlayingProvider: () -> Boolean,
    onPipChanged: (Boolean) -> Unit,
) {
    if (activity == null) return
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on the playing state, so the params are sent again and the auto-enter flag follows playback.
    LaunchedEffect(isPlayingProvider()) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            runCatching {
                activity.setPictureInPictureParams(buildParams(player, isPlayingProvider))
            }
        }
    }

    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    // Only API 26–30 enters PiP manually; API 31+ uses auto-enter instead.
                    if (
                        Build.VERSION.SDK_INT in Build.VERSION_CODES.O..<Build.VERSION_CODES.S
                    ) {
                        if (isPlayingProvider() && !activity.isInPictureInPictureMode) {
                            runCatching { activity.enterPictureInPictureMode(buildParams(player, isPlayingProvider)) }
                        }
                    }
                }

                Lifecycle.Event.ON_RESUME -> {
                    onPipChanged(activity.isInPictureInPictureMode)
                }

                else -> Unit
            }
            // Reports the current PiP state after every lifecycle event.
            onPipChanged(activity.isInPictureInPictureMode)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}

private fun buildParams(player: ExoPlayer, isPlayingProvider: () -> Boolean): PictureInPictureParams {
    val b = PictureInPictureParams.Builder()
    val w = player.videoSize.width
    val h = player.videoSize.height
    // The size reads 0 until the first video frame is known, so the aspect ratio is left to the
    // system default.
    if (w > 0 && h > 0) {
        // The clamp keeps the ratio inside the platform's PiP limit of about 1:2.39 to 2.39:1, so
        // unusual sizes cannot make the params invalid. For example, 1920x1080 gives 1.777, which
        // becomes Rational(1777, 1000).
        val a = (w / h.toFloat()).coerceIn(0.5f, 2.3f)
        b.setAspectRatio(Rational((a * 1000).toInt(), 1000))
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        b.setAutoEnterEnabled(isPlayingProvider())
        b.setSeamlessResizeEnabled(true)
    }
    return b.build()
}
