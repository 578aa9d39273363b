/*
 * Packs the arguments of playerOverlayAction38 into an object that is itself a () -> Unit, so the
 * call can be handed on and run later without any parameters.
 */
package com.braderix.mobile.feature.player

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.feature.player.PlayerUiState
import kotlinx.coroutines.CoroutineScope

internal class PlayerOverlayAction38(
    private val player: ExoPlayer,
    private val uiState: PlayerUiState,
    private val scope: CoroutineScope,
    private val textState: MutableState<String?>,
    private val action: (ExoPlayer, PlayerUiState) -> Unit,
    private val prefs: UserPreferences,
) : Function0<Unit> {
  override fun invoke() {
    // Each call forwards the values captured at construction, so repeated invocations see the same
    // player, scope and callback.
    playerOverlayAction38(player, uiState, scope, textState, action, prefs)
  }
}
