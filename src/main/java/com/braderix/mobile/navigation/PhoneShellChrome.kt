/*
 * Shows or hides the phone navigation bar with a vertical slide controlled by showChrome, taking
 * 250 ms each way, and passes the selected route, tab callback, kids flag and unread count to the
 * bar content.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

@Composable
fun PhoneShellChrome(
    showChrome: Boolean,
    selectedRoute: String,
    onSelectTab: (String) -> Unit,
    isKidsSession: Boolean,
    unreadNotifications: Int,
) {
    // Slides in from and out to its own full height.
    AnimatedVisibility(
        visible = showChrome,
        enter = slideInVertically(animationSpec = tween(250)) { it },
        exit = slideOutVertically(animationSpec = tween(250)) { it },
    ) {
        // The bar content is built from the current arguments and invoked inside the animated
        // block, so it is composed only while visible or still sliding out.
        with(PhoneShellNavBarContent(
            selectedRoute = selectedRoute,
            onSelectTab = onSelectTab,
            isKidsSession = isKidsSession,
            unreadNotifications = unreadNotifications,
        )) { invoke() }
    }
}
