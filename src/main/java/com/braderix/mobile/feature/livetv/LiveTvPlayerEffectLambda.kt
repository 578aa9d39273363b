/*
 * Adapts LiveTvPlayerEffect to the function shape DisposableEffect expects, holding the owner,
 * activity, player, view model, elapsed counter and UI state until Compose runs the effect.
 */
package com.braderix.mobile.feature.livetv

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

internal class LiveTvPlayerEffectLambda(
    private val owner: LifecycleOwner,
    private val activity: Activity?,
    private val player: ExoPlayer,
    private val model: LiveTvPlayerViewModel,
    private val elapsed: MutableLongState,
    private val uiState: State<LiveTvPlayerUiState>,
) : ((DisposableEffectScope) -> DisposableEffectResult) {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // LiveTvPlayerEffect runs with the scope as receiver, and the result it returns is what
        // Compose later disposes.
        return with(scope) { LiveTvPlayerEffect(owner, activity, player, model, elapsed, uiState) }
    }
}
