/*
 * Renders the bottom nav bar from values captured at construction. The class keeps no state of its
 * own, so a new instance is needed whenever the selected route, kids flag or unread count changes.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

/** Bottom tab bar content shown inside the shell's animated visibility. */
internal class PhoneShellNavBarContent(
    private val selectedRoute: String,
    private val onSelectTab: (String) -> Unit,
    private val isKidsSession: Boolean,
    private val unreadNotifications: Int,
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        PhoneNavBar(
            currentRoute = selectedRoute,
            onSelect = onSelectTab,
            isKidsSession = isKidsSession,
            unreadNotifications = unreadNotifications,
        )
    }
}
