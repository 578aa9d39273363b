/*
 * Sets the activity's requested orientation back to OrientationPolicy's base orientation when its
 * effect is disposed; a null activity makes this a no-op.
 */
package com.braderix.mobile.feature.livetv

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import com.braderix.mobile.navigation.OrientationPolicy

internal class OrientationRestoreDisposable(
    private val activity: Activity?,
    private val context: Context,
) : DisposableEffectResult {
    override fun dispose() {
        activity?.requestedOrientation = OrientationPolicy.baseOrientation(context.resources)
    }
}
