/*
 * Builds a disposable effect that ties progress saving to the host lifecycle. The wrapper class
 * holds the captured state, and its invoke hands that state to saveAndPauseOnStopEffect. That
 * function registers a lifecycle observer and returns a dispose result built from the same owner
 * and observer. While the observer is registered, each ON_STOP outside picture-in-picture writes
 * the current position and pauses a playing player.
 */
package com.braderix.mobile.feature.player

import android.app.Activity
import android.os.Build
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import com.braderix.tv.feature.player.PlayerViewModel

/**
 * Like the other effect wrappers, but also captures a lifecycle owner and an activity that may be
 * null. All work happens in saveAndPauseOnStopEffect.
 */
class PlayerScreenStopSaveEffect(
    private val owner: LifecycleOwner,
    private val activity: Activity?,
    private val player: ExoPlayer,
    private val viewModel: PlayerViewModel,
    private val resolvedEpisodeId: Int?,
    private val contentId: Int,
    private val source: String,
) : Function1<DisposableEffectScope, Any> {
    override fun invoke(scope: DisposableEffectScope): Any =
        saveAndPauseOnStopEffect(owner, activity, player, viewModel, resolvedEpisodeId, contentId, source, scope)
}

/**
 * On ON_STOP outside picture-in-picture, saves progress and pauses playback.
 */
internal fun saveAndPauseOnStopEffect(
    owner: LifecycleOwner,
    activity: Activity?,
    player: ExoPlayer,
    viewModel: PlayerViewModel,
    resolvedEpisodeId: Int?,
    contentId: Int,
    source: String,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_STOP) {
            // Picture-in-picture can only be queried from API 24 (N) up. Below that, or when
            // activity is null, pip is false, so the stop always saves and pauses.
            val pip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                activity?.isInPictureInPictureMode == true
            if (!pip) {
                saveCurrentProgress(player, viewModel, resolvedEpisodeId, contentId, source)
                // In picture-in-picture this whole branch is skipped, so playback keeps running
                // and nothing is saved on that stop.
                if (player.isPlaying) player.pause()
            }
        }
    }
    owner.lifecycle.addObserver(observer)
    // PlayerScreenObserverDispose gets the exact observer instance added above, together with its
    // owner.
    return PlayerScreenObserverDispose(owner, observer)
}
