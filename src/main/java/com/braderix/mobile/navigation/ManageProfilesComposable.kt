/*
 * Hosts the manage profiles screen as a destination whose only callback pops it off the back
 * stack.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braderix.mobile.feature.profiles.ManageProfilesScreen

@Composable
internal fun ManageProfilesComposable(
  navController: NavHostController,
  scope: AnimatedContentScope,
  entry: NavBackStackEntry,
) {
  // Keyed on navController, so the screen gets the same lambda across recompositions.
  val onBack = remember(navController) { { navController.popBackStack(); Unit } }
  ManageProfilesScreen(
    onBack = onBack,
  )
}
