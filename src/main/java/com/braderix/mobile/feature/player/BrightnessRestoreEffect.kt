/*
 * Restores the window's screen brightness when the owning Compose effect is disposed.
 */
package com.braderix.mobile.feature.player

import android.app.Activity
import android.view.WindowManager

import androidx.compose.runtime.DisposableEffectResult

class BrightnessRestoreEffect(
    private val activity: Activity?,
    private val original: Float?,
) : DisposableEffectResult {
    override fun dispose() {
        // A null original falls back to BRIGHTNESS_OVERRIDE_NONE; reassigning attributes is what
        // makes the window apply it.
        activity?.window?.attributes = activity?.window?.attributes?.apply { screenBrightness = original ?: WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE }
    }
}
