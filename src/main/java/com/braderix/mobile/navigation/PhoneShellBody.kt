/*
 * Renders the phone navigation host for the shell's content area, passing the controller,
 * kids-session flag and unread-notification count through unchanged.
 */
package com.braderix.mobile.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.compose.foundation.layout.PaddingValues

@Composable
fun PhoneShellBody(
    navController: NavHostController,
    isKidsSession: Boolean,
    unreadNotifications: Int,
    innerPadding: PaddingValues,
) {
    // Full size and the padding from innerPadding go in as two separate Modifier arguments rather
    // than one chained modifier.
    PhoneNavHost(
        navController = navController,
        Modifier.fillMaxSize(),
        Modifier.padding(innerPadding),
        isKidsSession = isKidsSession,
        unreadNotifications = unreadNotifications,
    )
}
