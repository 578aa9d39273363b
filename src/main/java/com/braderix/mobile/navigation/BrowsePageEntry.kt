/*
 * Renders the browse page for the current back-stack entry by reading its page name and wiring the
 * screen's callbacks to the nav controller. Back pops the stack, while the detail, player and
 * catalog callbacks push routes built by PhoneRoutes.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braderix.mobile.feature.browse.BrowsePageScreen

internal class BrowsePageEntry(
    private val navController: NavHostController,
    private val contentModifier: Modifier,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val navController = navController
        val contentModifier = contentModifier
        // If the entry has no arguments bundle or no page name, the page name falls back to an
        // empty string.
        val pageName = entry.arguments?.getString("pageName") ?: ""
        // Keying on the controller keeps the same callback instance across recompositions. The
        // trailing Unit discards the Boolean from popBackStack so the lambda fits a () -> Unit
        // slot.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        val onDetail = remember(navController) { { id: Int, source: String -> navController.navigate(PhoneRoutes.detail(id, source)) } }
        val onPlayer = remember(navController) { { id: Int, source: String, ep: Int -> navController.navigate(PhoneRoutes.player(id, source, ep)) } }
        val onCatalog = remember(navController) { { kind: String -> navController.navigate(PhoneRoutes.catalog(kind)) } }
        BrowsePageScreen(
            pageName = pageName,
            onBack = onBack,
            onOpenDetail = onDetail,
            onPlay = onPlayer,
            onOpenCatalog = onCatalog,
            modifier = contentModifier,
        )

    }
}
