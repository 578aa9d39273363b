/*
 * Renders the Iranian hub destination, wiring each IranianHubScreen callback to a nav controller
 * action: back pops the stack, while detail, catalog and requests each push a new destination.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.braderix.mobile.feature.g10.IranianHubScreen

/**
 * Route entry for Iranian hub.
 */
internal class IranianHubRoute(
    private val navController: NavHostController,
    private val contentModifier: Modifier,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // The catalog callback passes its category and type through PhoneRoutes.iranianCatalog to
        // build the route string, while requests is reached by the literal route name.
        IranianHubScreen(
            onBack = { navController.popBackStack() },
            onOpenDetail = { id, source -> navController.navigate(PhoneRoutes.detail(id, source)) },
            onOpenIranianCatalog = { cat, type -> navController.navigate(PhoneRoutes.iranianCatalog(cat, type)) },
            onOpenRequests = { navController.navigate("requests") },
            modifier = contentModifier,
        )
    }
}
