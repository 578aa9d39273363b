/*
 * Hosts the splash screen, which reports whether the user is signed in; either outcome replaces
 * splash with home or login.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braderix.mobile.feature.splash.SplashScreen

@Composable
internal fun SplashComposable(
  navController: NavHostController,
  scope: AnimatedContentScope,
  entry: NavBackStackEntry,
) {
  val onHome = remember(navController) {
    {
      navController.navigate("home") {
        // Inclusive removes splash itself, so back from home does not return to the splash; the
        // login route below does the same.
        popUpTo("splash") { inclusive = true }
      }
      Unit
    }
  }
  val onLogin = remember(navController) {
    {
      navController.navigate("login") {
        popUpTo("splash") { inclusive = true }
      }
      Unit
    }
  }
  SplashScreen(onLoggedIn = onHome, onLoggedOut = onLogin)
}
