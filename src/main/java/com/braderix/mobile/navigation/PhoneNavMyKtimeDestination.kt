/*
 * Wires each callback of the My K-Time screen to a navigation call and passes the unread count
 * from the constructor through for display. Most callbacks push a fixed route onto the current
 * stack. Sign-out and the kids-enabled callback instead clear the stack and start over at one root
 * route.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braderix.mobile.feature.my.MyKtimeScreen

/** My K-Time tab — account, profile, settings and kids shortcuts. */
internal class PhoneNavMyKtimeDestination(
    private val navController: NavHostController,
    private val contentModifier: Modifier,
    private val unreadNotifications: Int,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // Clears the whole back stack before showing the login screen.
        val onLogout = {
            navController.navigate("login") {
                // popUpTo(0) targets the graph root, and with inclusive set every existing entry,
                // the start destination included, is removed, so back from login has no earlier
                // screen to return to.
                popUpTo(0) { inclusive = true }
                // If login is already on top, a repeated tap reuses that entry instead of stacking
                // a second one.
                launchSingleTop = true
            }
        }
        val onProfiles = { navController.navigate("profiles") }
        val onManageProfiles = { navController.navigate("profiles/manage") }
        val onWatchlist = { navController.navigate("watchlist") }
        val onSettings = { navController.navigate("settings") }
        val onPair = { navController.navigate("pair") }
        val onNotifications = { navController.navigate("notifications") }
        val onRequests = { navController.navigate("requests") }
        val onSubscription = { navController.navigate("subscription") }
        val onKidsSetup = { navController.navigate("kids/setup") }
        val onKidsGate = { navController.navigate("kids/gate") }
        // Clears the whole back stack before returning to home.
        val onHome = {
            navController.navigate("home") {
                popUpTo(0) { inclusive = true }
                launchSingleTop = true
            }
        }
        // onKidsEnabled reuses the home reset, so turning on kids mode lands on a fresh home stack
        // rather than back in this tab with the old history beneath it.
        MyKtimeScreen(
            modifier = contentModifier,
            onSignedOut = onLogout,
            onOpenProfiles = onProfiles,
            onOpenManageProfiles = onManageProfiles,
            onOpenWatchlist = onWatchlist,
            onOpenSettings = onSettings,
            onPairTv = onPair,
            onOpenNotifications = onNotifications,
            onOpenRequests = onRequests,
            onOpenSubscription = onSubscription,
            onKidsSetup = onKidsSetup,
            onKidsGate = onKidsGate,
            onKidsEnabled = onHome,
            notificationCount = unreadNotifications,
        )
    }
}
