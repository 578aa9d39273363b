/*
 * Hosts the profile picker and maps its three exits to navigation.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braderix.mobile.feature.profiles.ProfilePickerScreen

internal class PhoneNavProfilePickerDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // Going back and finishing a switch both just pop this entry, so the user returns to
        // whatever screen opened the picker. Manage profiles pushes a new route on top instead.
        ProfilePickerScreen(
            onBack = { navController.popBackStack() },
            onSwitched = { navController.popBackStack() },
            onManageProfiles = { navController.navigate("profiles/manage") },
        )
    }
}
