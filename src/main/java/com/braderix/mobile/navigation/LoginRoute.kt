/*
 * Renders the login destination and, once LoginScreen reports a successful login, moves to home.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.braderix.mobile.feature.auth.LoginScreen

/**
 * Route entry for authentication.
 */
internal class LoginRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        LoginScreen(
            onLoggedIn = {
                navController.navigate("home") {
                    // Popping up to and including login removes it from the back stack, so
                    // pressing back from home does not return to the login screen.
                    popUpTo("login") { inclusive = true }
                }
            }
        )
    }
}
