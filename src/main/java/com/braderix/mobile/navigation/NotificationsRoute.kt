/*
 * Renders the notifications destination, passing the shared content modifier to
 * NotificationsScreen and turning its back and open-detail callbacks into nav controller calls.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.braderix.mobile.feature.notifications.NotificationsScreen

/**
 * Route entry for Notifications.
 */
internal class NotificationsRoute(
    private val navController: NavHostController,
    private val contentModifier: Modifier,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // Opening detail pushes the route that PhoneRoutes.detail builds from the id and source,
        // leaving notifications beneath it so back returns here.
        NotificationsScreen(
            onBack = { navController.popBackStack() },
            onOpenDetail = { id, source -> navController.navigate(PhoneRoutes.detail(id, source)) },
            modifier = contentModifier,
        )
    }
}
