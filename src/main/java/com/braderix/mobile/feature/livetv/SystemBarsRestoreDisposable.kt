/*
 * Shows the system bars again when its Compose effect is disposed, a null activity or window
 * making it a no-op.
 */
package com.braderix.mobile.feature.livetv

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

internal class SystemBarsRestoreDisposable(
    private val activity: Activity?,
) : DisposableEffectResult {
    override fun dispose() {
        activity?.window?.let { window ->
            WindowInsetsControllerCompat(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())
            // Returns the window to fitting content inside the system bars, so the layout no
            // longer draws beneath them.
            WindowCompat.setDecorFitsSystemWindows(window, true)
        }
    }
}
