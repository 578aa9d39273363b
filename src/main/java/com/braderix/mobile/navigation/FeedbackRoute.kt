/*
 * Renders the feedback destination, passing the host's shared content modifier to FeedbackScreen
 * and mapping its back action to the nav controller.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.braderix.mobile.feature.feedback.FeedbackScreen

/**
 * Route entry for Feedback.
 */
internal class FeedbackRoute(
    private val navController: NavHostController,
    private val contentModifier: Modifier,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // Back pops the current entry, returning to whichever destination opened feedback.
        FeedbackScreen(
            onBack = { navController.popBackStack() },
            modifier = contentModifier,
        )
    }
}
