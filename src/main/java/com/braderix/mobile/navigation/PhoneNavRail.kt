/*
 * Draws a vertical Material 3 navigation rail with one item per tab, taking the kids tab list or
 * the full list according to isKidsSession. Each item passes its route to onSelect when tapped. An
 * item shows its filled icon and saffron colours only when its route equals selected. The My tab
 * gets the shared dot badge while unreadNotifications is above zero.
 */
package com.braderix.mobile.navigation

import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import com.braderix.tv.core.ui.theme.v2.KtimeBrand

/**
 * Side navigation rail used instead of [PhoneNavBar] on an Expanded-width window; same tabs, tags
 * and My badge.
 */
@Composable
fun PhoneNavRail(
    selected: String?,
    onSelect: (String) -> Unit,
    isKidsSession: Boolean,
    unreadNotifications: Int,
) {
    // Switching lists changes which items exist, so a selected route that is not in the chosen
    // list highlights nothing.
    val tabs = if (isKidsSession) PHONE_KIDS_TABS else PHONE_TABS
    NavigationRail(containerColor = KtimeBrand.inkSoft) {
        for (tab in tabs) {
            // A null selected matches no route, so no item is highlighted.
            val isSelected = selected == tab.route
            NavigationRailItem(
                selected = isSelected,
                onClick = { onSelect(tab.route) },
                icon = {
                    val icon = if (isSelected) tab.filled else tab.outlined
                    if (tab.route == PhoneRoutes.MY && unreadNotifications > 0) {
                        // Reached only for the My route with a positive count; the badge carries
                        // no number, so 1 and 40 unread look the same.
                        BadgedBox(badge = PhoneNavRailBadges.myTabBadge) {
                            Icon(icon, contentDescription = null)
                        }
                    } else {
                        Icon(icon, contentDescription = null)
                    }
                },
                label = { Text(tab.label) },
                colors = NavigationRailItemDefaults.colors(
                    selectedIconColor = KtimeBrand.saffron,
                    selectedTextColor = KtimeBrand.saffron,
                    unselectedIconColor = KtimeBrand.boneMute,
                    unselectedTextColor = KtimeBrand.boneMute,
                ),
                modifier = Modifier.testTag(tab.testTag),
            )
        }
    }
}
