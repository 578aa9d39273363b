package com.braderix.mobile

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.CompositionLocalProvider
import com.braderix.mobile.navigation.OrientationPolicy
import com.braderix.mobile.navigation.LocalWindowSizeClass
import com.braderix.mobile.ui.theme.KtimePhoneTheme
import dagger.hilt.android.AndroidEntryPoint

/**
 * Single Activity for the entire phone app. Hosts the Compose nav graph.
 *
 * `@AndroidEntryPoint`: without it Hilt can't satisfy injected dependencies on the
 * ViewModels obtained through `hiltViewModel()`.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window is already drawing edge-to-edge when content
        // is attached; screens must handle system-bar insets themselves.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Base orientation is chosen from the device's resources.
        requestedOrientation = OrientationPolicy.baseOrientation(resources)
        setContent {
            // Surface the window-size class app-wide so screens can adapt their layout.
            val windowSizeClass = calculateWindowSizeClass(this)
            KtimePhoneTheme {
                // Screens read this CompositionLocal rather than calling calculateWindowSizeClass,
                // which needs an Activity.
                CompositionLocalProvider(LocalWindowSizeClass provides windowSizeClass) {
                    PhoneNavGraph()
                }
            }
        }
    }
}
