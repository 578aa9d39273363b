/*
 * Renders the requests destination, passing the shared content modifier to RequestsScreen and
 * mapping its callbacks to the nav controller.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.braderix.mobile.feature.requests.RequestsScreen

/**
 * Route entry for Requests.
 */
internal class RequestsRoute(
    private val navController: NavHostController,
    private val contentModifier: Modifier,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // Back pops this entry; opening an item pushes the detail route built by
        // PhoneRoutes.detail from its id and source.
        RequestsScreen(
            onBack = { navController.popBackStack() },
            onOpenDetail = { id, source -> navController.navigate(PhoneRoutes.detail(id, source)) },
            modifier = contentModifier,
        )
    }
}
