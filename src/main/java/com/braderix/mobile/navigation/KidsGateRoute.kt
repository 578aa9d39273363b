/*
 * Renders the kids gate destination and maps KidsGateScreen's two outcomes to navigation:
 * cancelling returns to the previous entry, and exiting resets to home.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.braderix.mobile.feature.kids.KidsGateScreen

/**
 * Route entry for KidsGate.
 */
internal class KidsGateRoute(
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // On exit, entries are popped up to and including destination id 0 before home is pushed,
        // and launchSingleTop prevents a second home from being stacked on a home already on top.
        KidsGateScreen(
            onExited = {
                navController.navigate("home") { popUpTo(0) { inclusive = true }; launchSingleTop = true }
            },
            onCancel = { navController.popBackStack() },
        )
    }
}
