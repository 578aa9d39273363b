/*
 * Shows the live TV player and pops its own entry when the player asks to go back.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braderix.mobile.feature.livetv.LiveTvPlayerScreen

internal class PhoneNavLiveTvPlayerDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // When the arguments bundle is missing, the id falls back to 0, and Bundle.getInt also
        // returns 0 when the key is absent, so both cases reach the player as channel 0.
        val channelId = entry.arguments?.getInt("channelId") ?: 0
        LiveTvPlayerScreen(channelId = channelId, onBack = { navController.popBackStack() })
    }
}
