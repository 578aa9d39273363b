package com.braderix.mobile.navigation

import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The current [WindowSizeClass], consumed by screens that adapt their layout.
 */
@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
val LocalWindowSizeClass: ProvidableCompositionLocal<WindowSizeClass> =
    staticCompositionLocalOf {
        // Default: a compact phone size.
        WindowSizeClass.calculateFromSize(androidx.compose.ui.unit.DpSize(360.dp, 780.dp))
    }

/** Emits the route of a tab that was tapped again while already selected. */
val LocalTabReselect: ProvidableCompositionLocal<SharedFlow<String>> =
    compositionLocalOf {
        // Reading this outside a provider throws, so every screen that observes reselects has to
        // sit under the phone shell.
        error("LocalTabReselect not provided \u2014 must be set by the phone shell")
    }

/**
 * With replay = 0, a reselect is never redelivered to a collector that starts later. The one extra
 * buffer slot lets tryEmit succeed while a collector is still handling the previous event.
 */
fun newTabReselectFlow(): MutableSharedFlow<String> =
    MutableSharedFlow(replay = 0, extraBufferCapacity = 1)

/**
 * Outside a provider this reads as a regular session.
 */
val LocalIsKidsSession: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { false }

/**
 * Outside a provider this reads as zero unread notifications.
 */
val LocalUnreadNotifications: ProvidableCompositionLocal<Int> = staticCompositionLocalOf { 0 }
