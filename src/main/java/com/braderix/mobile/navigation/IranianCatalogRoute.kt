/*
 * Renders the Iranian catalog destination: it reads the category and contentType arguments from
 * the back stack entry, hands them to IranianCatalogScreen, and turns the screen's back and detail
 * callbacks into nav controller calls.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.braderix.mobile.feature.g10.IranianCatalogScreen

/**
 * Route entry for Iranian catalog.
 */
internal class IranianCatalogRoute(
    private val navController: NavHostController,
    private val contentModifier: Modifier,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // A missing argument, or a null arguments bundle, falls back to a default, so an entry
        // without arguments shows category "iranian" with content type "movie".
        val category = entry.arguments?.getString("category") ?: "iranian"
        val contentType = entry.arguments?.getString("contentType") ?: "movie"
        // Opening an item pushes the route that PhoneRoutes.detail builds from its id and source,
        // leaving the catalog beneath it for back.
        IranianCatalogScreen(
            category = category,
            contentType = contentType,
            onBack = { navController.popBackStack() },
            onOpenDetail = { id, source -> navController.navigate(PhoneRoutes.detail(id, source)) },
            modifier = contentModifier,
        )
    }
}
