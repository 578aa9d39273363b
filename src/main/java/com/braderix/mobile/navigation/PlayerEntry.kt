/*
 * Hosts the player screen by reading the content id, source and episode id from the back-stack
 * entry, and pops the stack on back.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braderix.mobile.feature.player.PlayerScreen

internal class PlayerEntry(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val navController = navController
        val contentId = entry.arguments?.getInt("contentId") ?: 0
        val source = entry.arguments?.getString("source") ?: "content"
        // The -1 fallback applies only when arguments is null. If the bundle exists but lacks the
        // key, getInt returns 0, as it does for contentId above.
        val episodeId = entry.arguments?.getInt("episodeId") ?: -1
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        PlayerScreen(
            contentId = contentId,
            source = source,
            episodeId = episodeId,
            onBack = onBack,
        )

    }
}
