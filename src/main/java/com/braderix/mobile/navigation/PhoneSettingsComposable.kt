/*
 * Hosts the phone settings screen with the caller's content modifier, giving it back, login and
 * feedback callbacks that each change the back stack differently.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braderix.mobile.feature.settings.PhoneSettingsScreen

@Composable
internal fun PhoneSettingsComposable(
  navController: NavHostController,
  contentModifier: Modifier,
  scope: AnimatedContentScope,
  entry: NavBackStackEntry,
) {
  val onBack = remember(navController) { { navController.popBackStack(); Unit } }
  // Go to login and clear the whole back stack
  val onLogin = remember(navController) {
    { navController.navigate("login") { popUpTo(0) { inclusive = true }; launchSingleTop = true }; Unit }
  }
  // Plain navigate with no pop options stacks feedback above settings, so back from feedback
  // returns here, unlike login, which leaves no history.
  val onFeedback = remember(navController) { { navController.navigate("feedback"); Unit } }
  PhoneSettingsScreen(onBack = onBack, onLogin = onLogin, onFeedback = onFeedback, modifier = contentModifier)
}
