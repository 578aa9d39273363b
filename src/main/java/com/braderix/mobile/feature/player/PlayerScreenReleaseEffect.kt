package com.braderix.mobile.feature.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.exoplayer.ExoPlayer
import com.braderix.tv.feature.player.PlayerViewModel

/**
 * Wraps the captured player state as a one-argument function for a disposable effect; all work
 * happens in saveAndReleaseEffect.
 */
class PlayerScreenReleaseEffect(
    private val player: ExoPlayer,
    private val viewModel: PlayerViewModel,
    private val resolvedEpisodeId: Int?,
    private val contentId: Int,
    private val source: String,
) : Function1<DisposableEffectScope, Any> {
    override fun invoke(scope: DisposableEffectScope): Any =
        saveAndReleaseEffect(player, viewModel, resolvedEpisodeId, contentId, source, scope)
}

/**
 * Saves progress once more and releases the player when the effect leaves composition.
 */
internal fun saveAndReleaseEffect(
    player: ExoPlayer,
    viewModel: PlayerViewModel,
    resolvedEpisodeId: Int?,
    contentId: Int,
    source: String,
    scope: DisposableEffectScope,
): DisposableEffectResult = PlayerScreenReleaseDispose(player, viewModel, resolvedEpisodeId, contentId, source)
