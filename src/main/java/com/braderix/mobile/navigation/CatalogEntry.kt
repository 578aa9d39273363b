/*
 * Shows the catalog screen for the kind argument of the back-stack entry. Back pops the stack, and
 * tapping an item pushes a detail route built by PhoneRoutes.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braderix.mobile.feature.catalog.CatalogScreen

internal class CatalogEntry(
    private val navController: NavHostController,
    private val contentModifier: Modifier,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val navController = navController
        val contentModifier = contentModifier
        // An empty string is used when the entry has no arguments or no kind.
        val kind = entry.arguments?.getString("kind") ?: ""
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        // Because the lambda is remembered per controller, CatalogScreen receives the same lambda
        // until the controller instance changes.
        val onDetail = remember(navController) { { id: Int, source: String -> navController.navigate(PhoneRoutes.detail(id, source)) } }
        CatalogScreen(
            kind = kind,
            onBack = onBack,
            onOpenDetail = onDetail,
            modifier = contentModifier,
        )

    }
}
