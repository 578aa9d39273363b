/*
 * Hosts the kids setup screen as a destination: finishing setup lands on home with no back
 * history, while back pops this entry.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braderix.mobile.feature.kids.KidsSetupScreen

@Composable
internal fun KidsSetupComposable(
  navController: NavHostController,
  scope: AnimatedContentScope,
  entry: NavBackStackEntry,
) {
  // Go to home and clear the whole back stack
  val onHome = remember(navController) { { navController.navigate("home") { popUpTo(0) { inclusive = true }; launchSingleTop = true }; Unit } }
  // The trailing Unit discards popBackStack's Boolean so the lambda fits a () -> Unit callback.
  val onBack = remember(navController) { { navController.popBackStack(); Unit } }
  KidsSetupScreen(
    onSetupDone = onHome,
    onBack = onBack,
  )
}
