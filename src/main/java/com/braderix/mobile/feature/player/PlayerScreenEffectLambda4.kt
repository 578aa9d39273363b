package com.braderix.mobile.feature.player

import android.app.Activity
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import com.braderix.tv.feature.player.PlayerViewModel

/**
 * Like the other effect wrappers, but also captures a lifecycle owner and an activity that may be
 * null. All work happens in effectLambda4.
 */
class PlayerScreenEffectLambda4(
    private val owner: LifecycleOwner,
    private val activity: Activity?,
    private val player: ExoPlayer,
    private val viewModel: PlayerViewModel,
    private val resolvedEpisodeId: Int?,
    private val contentId: Int,
    private val source: String,
) : Function1<DisposableEffectScope, Any> {
    override fun invoke(scope: DisposableEffectScope): Any =
        effectLambda4(owner, activity, player, viewModel, resolvedEpisodeId, contentId, source, scope)
}
