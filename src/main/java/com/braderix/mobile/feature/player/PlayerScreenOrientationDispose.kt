/*
 * When the effect is disposed, resets the activity's requested orientation to the value
 * OrientationPolicy.baseOrientation computes from the context's resources.
 */
package com.braderix.mobile.feature.player

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import com.braderix.mobile.navigation.OrientationPolicy

class PlayerScreenOrientationDispose(
    private val activity: Activity?,
    private val context: Context,
) : DisposableEffectResult {
    override fun dispose() {
        // A null activity skips the reset, so nothing is restored.
        activity?.let { act ->
            act.requestedOrientation = OrientationPolicy.baseOrientation(context.resources)
        }
    }
}
