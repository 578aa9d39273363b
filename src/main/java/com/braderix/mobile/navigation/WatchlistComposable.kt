/*
 * Hosts the watchlist screen and wires its callbacks: back pops this entry, opening an item pushes
 * a detail destination, and the find-something action pops back to home.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braderix.mobile.feature.watchlist.WatchlistScreen

@Composable
internal fun WatchlistComposable(
  navController: NavHostController,
  contentModifier: Modifier,
  scope: AnimatedContentScope,
  entry: NavBackStackEntry,
) {
  val onBack = remember(navController) { { navController.popBackStack(); Unit } }
  val onDetail = remember(navController) {
    { id: Int, source: String -> navController.navigate(PhoneRoutes.detail(id, source)); Unit }
  }
  // Switch back to the home tab, keeping and restoring its saved state
  val onHome = remember(navController) {
    { navController.navigate("home") { popUpTo("home") { saveState = true }; launchSingleTop = true; restoreState = true }; Unit }
  }
  // Passing onHome as onFindSomething means that action pops the entries above home, saving their
  // state, rather than adding another home entry.
  WatchlistScreen(onBack = onBack, onOpenDetail = onDetail, onFindSomething = onHome, modifier = contentModifier)
}
