package com.braderix.mobile.navigation

import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import com.braderix.tv.core.ui.theme.v2.KtimeBrand

/**
 * Bottom tab bar of the phone shell: [PHONE_TABS], or [PHONE_KIDS_TABS] in a kids session. The My
 * tab carries a dot badge while there are unread notifications.
 */
@Composable
fun PhoneNavBar(
    currentRoute: String?,
    onSelect: (String) -> Unit,
    isKidsSession: Boolean,
    unreadNotifications: Int,
) {
    val tabs = if (isKidsSession) PHONE_KIDS_TABS else PHONE_TABS
    NavigationBar(containerColor = KtimeBrand.inkSoft) {
        for (tab in tabs) {
            val selected = currentRoute == tab.route
            NavigationBarItem(
                selected = selected,
                onClick = { onSelect(tab.route) },
                icon = {
                    val icon = if (selected) tab.filled else tab.outlined
                    if (tab.route == PhoneRoutes.MY && unreadNotifications > 0) {
                        BadgedBox(badge = PhoneNavBarBadges.myTabBadge) {
                            Icon(icon, contentDescription = null)
                        }
                    } else {
                        Icon(icon, contentDescription = null)
                    }
                },
                label = { Text(tab.label) },
                colors = NavigationBarItemDefaults.colors(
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
