/*
 * On disposal, leaves immersive full-screen mode by showing the status and navigation bars again
 * and letting the window's decor fit system windows.
 */
package com.braderix.mobile.feature.player

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class PlayerScreenSystemBarsDispose(
    private val activity: Activity?,
) : DisposableEffectResult {
    override fun dispose() {
        // If the activity or its window is null, both steps are skipped.
        activity?.let { act ->
            act.window?.let { w ->
                WindowInsetsControllerCompat(w, w.decorView)
                    .show(WindowInsetsCompat.Type.systemBars())
                // With decor fitting restored, content is laid out inside the system bars instead
                // of behind them.
                WindowCompat.setDecorFitsSystemWindows(w, true)
            }
        }
    }
}
