/*
 * Opens the detail screen for one content item, taking its id and source from the back-stack
 * entry. Back pops the stack, and the play callback pushes a player route built by PhoneRoutes.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braderix.mobile.feature.detail.DetailScreen

internal class DetailEntry(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val navController = navController
        // Bundle.getInt already returns 0 for a missing key, so the 0 fallback only matters when
        // arguments is null. The source falls back to "content".
        val contentId = entry.arguments?.getInt("contentId") ?: 0
        val source = entry.arguments?.getString("source") ?: "content"
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        val onWatch = remember(navController) { { id: Int, src: String, ep: Int -> navController.navigate(PhoneRoutes.player(id, src, ep)) } }
        DetailScreen(
            contentId = contentId,
            source = source,
            onBack = onBack,
            onPlay = onWatch,
        )

    }
}
