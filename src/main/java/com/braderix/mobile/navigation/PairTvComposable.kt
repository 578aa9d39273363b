/*
 * Hosts the TV pairing screen as a destination; its back callback returns to whatever entry sat
 * beneath it.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braderix.mobile.feature.pair.PairTvScreen

@Composable
internal fun PairTvComposable(
  navController: NavHostController,
  scope: AnimatedContentScope,
  entry: NavBackStackEntry,
) {
  // Its Boolean result is discarded; the screen sees only a () -> Unit callback.
  val onBack = remember(navController) { { navController.popBackStack(); Unit } }
  PairTvScreen(
    onBack = onBack,
  )
}
