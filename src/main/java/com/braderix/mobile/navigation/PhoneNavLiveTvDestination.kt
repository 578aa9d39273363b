/*
 * Connects the live TV list to navigation. The class holds the controller and layout modifier, and
 * its composable invoke, run inside an animated destination, turns a channel tap into a navigate
 * call.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braderix.mobile.feature.livetv.LiveTvScreen

/** Live TV tab; opens the player route for a selected channel. */
internal class PhoneNavLiveTvDestination(
    private val navController: NavHostController,
    private val contentModifier: Modifier,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // The channel id goes straight into the route builder, and nothing here checks its value.
        val onLivePlay: (Int) -> Unit = { id -> navController.navigate(PhoneRoutes.livePlay(id)) }
        LiveTvScreen(
            modifier = contentModifier,
            onPlayChannel = onLivePlay,
        )
    }
}
