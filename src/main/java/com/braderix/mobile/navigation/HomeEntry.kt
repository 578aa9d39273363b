/*
 * Chooses between the kids home and the regular home using a session flag that is fixed when the
 * entry is constructed. In a kids session, detail requests go through the injected guardedNavigate
 * function rather than the controller, and leaving kids mode pushes the "kids/gate" route. The
 * regular home pushes detail, player, live play, browse and "iranian" routes directly onto the
 * controller.
 */
package com.braderix.mobile.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braderix.mobile.feature.home.HomeScreen
import com.braderix.mobile.feature.kids.KidsHomeScreen

internal class HomeEntry(
    private val isKidsSession: Boolean,
    private val guardedNavigate: (String) -> Unit,
    private val navController: NavHostController,
    private val contentModifier: Modifier,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        val isKidsSession = isKidsSession
        val guardedNavigate = guardedNavigate
        val navController = navController
        val contentModifier = contentModifier
        // The remember keys differ by branch. The kids detail callback is rebuilt when
        // guardedNavigate changes, and every other callback is rebuilt when the controller
        // changes.
        if (isKidsSession) {
            // Kids Home. Detail navigation goes through the guarded navigator.
            val onDetail = remember(guardedNavigate) {
                { id: Int, source: String -> guardedNavigate(PhoneRoutes.detail(id, source)) }
            }
            val onPin = remember(navController) { { navController.navigate("kids/gate") } }
            KidsHomeScreen(
                onOpenDetail = onDetail,
                onExitKids = onPin,
                modifier = contentModifier,
            )
        } else {
        val onDetail = remember(navController) { { id: Int, source: String -> navController.navigate(PhoneRoutes.detail(id, source)) } }
        val onPlayer = remember(navController) { { id: Int, source: String, ep: Int -> navController.navigate(PhoneRoutes.player(id, source, ep)) } }
        // The live play route takes only an id, while the player route also carries a source and
        // an episode.
        val onLivePlay = remember(navController) { { id: Int -> navController.navigate(PhoneRoutes.livePlay(id)) } }
        val onBrowse = remember(navController) { { pageName: String -> navController.navigate(PhoneRoutes.browse(pageName)) } }
        val onIranian = remember(navController) { { navController.navigate("iranian") } }
        HomeScreen(
            onOpenDetail = onDetail,
            onPlay = onPlayer,
            onPlayLive = onLivePlay,
            onOpenBrowse = onBrowse,
            onOpenIranian = onIranian,
            modifier = contentModifier,
        )

        }
    }
}
