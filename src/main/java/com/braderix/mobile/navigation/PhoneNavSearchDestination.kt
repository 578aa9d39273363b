/*
 * Connects search results to the detail route. The class keeps the controller and modifier, and
 * invoke rebuilds the handler on each composition.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braderix.mobile.feature.search.SearchScreen

/** Search tab; opens the detail route for a selected result. */
internal class PhoneNavSearchDestination(
    private val navController: NavHostController,
    private val contentModifier: Modifier,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // The result's id and its type string both go into the route builder exactly as the screen
        // supplies them.
        val onDetail: (Int, String) -> Unit = { id, type ->
            navController.navigate(PhoneRoutes.detail(id, type))
        }
        SearchScreen(
            modifier = contentModifier,
            onOpenDetail = onDetail,
        )
    }
}
