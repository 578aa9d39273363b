package com.braderix.mobile.feature.subscription

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

/**
 * Returned from a LifecycleResumeEffect block. Its method runs on pause and when the effect leaves
 * composition.
 */
class PauseOrDisposeResult(
    private val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {

    // Nothing is released when the screen pauses or leaves composition.
    override fun runPauseOrOnDisposeEffect() {
        val owner: LifecycleOwner = scope
    }
}
