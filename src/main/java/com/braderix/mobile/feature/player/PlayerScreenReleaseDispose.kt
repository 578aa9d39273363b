/*
 * On disposal, saves the current playback progress and then releases the player, in that order.
 */
package com.braderix.mobile.feature.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer
import com.braderix.tv.feature.player.PlayerViewModel

class PlayerScreenReleaseDispose(
    private val player: ExoPlayer,
    private val viewModel: PlayerViewModel,
    private val resolvedEpisodeId: Int?,
    private val contentId: Int,
    private val source: String,
) : DisposableEffectResult {
    override fun dispose() {
        saveCurrentProgress(player, viewModel, resolvedEpisodeId, contentId, source)
        // The save is handed the player, so it must run before release(), because a released
        // player must not be used again.
        player.release()
    }
}
