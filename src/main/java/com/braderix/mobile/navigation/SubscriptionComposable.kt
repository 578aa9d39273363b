/*
 * Hosts the subscription screen, applying the caller's content modifier and giving it a back
 * callback that pops this entry.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braderix.mobile.feature.subscription.SubscriptionScreen

@Composable
internal fun SubscriptionComposable(
  navController: NavHostController,
  contentModifier: Modifier,
  scope: AnimatedContentScope,
  entry: NavBackStackEntry,
) {
  // Remembered per navController, so the callback stays the same object across recompositions.
  val onBack = remember(navController) { { navController.popBackStack(); Unit } }
  SubscriptionScreen(
    onBack = onBack,
    modifier = contentModifier,
  )
}
