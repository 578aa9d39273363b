/*
 * Tracks the current back-stack route, logs a screen view whenever it changes, maps it to the tab
 * to highlight, and wraps PhoneNavHost in either a side rail (Expanded width) or a Scaffold bottom
 * bar. Tab taps navigate while saving and restoring each tab's stack; a tap on the already
 * highlighted tab instead emits onto a reselect flow that screens read through a composition
 * local, along with the kids flag and unread count. PhoneNavHost declares the route graph, which
 * starts at splash, and gives the home screen a navigate callback that drops routes outside the
 * kids whitelist during a kids session.
 */
package com.braderix.mobile.navigation

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.braderix.tv.core.analytics.KtimeAnalytics
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Hosts the phone UI; navController defaults to a remembered controller, so a caller may pass its
 * own to drive or inspect navigation.
 */
@Composable
fun PhoneShell(
    isKidsSession: Boolean = false,
    unreadNotifications: Int = 0,
    navController: NavHostController = rememberNavController(),
) {
    val currentEntry by navController.currentBackStackEntryAsState()
    // This is the route template, such as "detail/{contentId}?source={source}", not the filled-in
    // path, so the checks below match templates; it is null until an entry exists.
    val route = currentEntry?.destination?.route
    // Log a screen view once per route change.
    LaunchedEffect(route) { KtimeAnalytics.logScreenView(route) }
    // Rail or bottom bar is shown only when the current template is one of the listed bar routes;
    // other screens get the full area.
    val showChrome = route in PhoneRoutes.BOTTOM_BAR_ROUTES
    // Sub-screens light up their parent tab: on "notifications" the "my" tab is selected, and on
    // "catalog/{kind}" the "home" tab; any other route passes through unchanged, including null.
    val selected = when (route) {
        "notifications", "settings", "subscription", "feedback",
        "requests", "watchlist" -> "my"
        "catalog/{kind}", "browse/{pageName}",
        "iranian/catalog?category={category}&contentType={contentType}",
        "iranian" -> "home"
        else -> route
    }
    // Adaptive shell: on an Expanded-width window the bottom bar becomes a
    // side navigation rail; everything else is unchanged.
    val expanded = LocalWindowSizeClass.current.widthSizeClass == WindowWidthSizeClass.Expanded
    // Single-top + restoreState tab switching re-enters the already-active
    // screen instead of rebuilding it, so screens need an explicit signal
    // for a re-tap of the current tab.
    val tabReselect = remember { newTabReselectFlow() }
    // Scope is tied to this composition, so a pending reselect emission is cancelled when the
    // shell leaves the tree.
    val scope = rememberCoroutineScope()
    // The check uses the mapped tab, not the raw route: on "watchlist", selected is "my", so
    // tapping "my" emits a reselect and does not navigate back to the "my" root.
    val onSelect: (String) -> Unit = { dest ->
        if (dest == selected) {
            // Re-tap of the active tab: broadcast a reselect event instead of navigating.
            scope.launch { emitTabReselect(tabReselect, dest) }
        } else {
            navController.navigate(dest) {
                // Pops back to "home" and saves the popped tabs' state, so the stack is never
                // deeper than home plus one tab root.
                popUpTo("home") { saveState = true }
                launchSingleTop = true
                // Brings back the state saved for the target tab when it was last popped, so its
                // inner screens reappear.
                restoreState = true
            }
        }
    }
    // Provide the reselect-event flow + kids/unread state to every screen via
    // composition locals (avoids threading them through the NavHost tree).
    CompositionLocalProvider(
        LocalTabReselect provides tabReselect.asSharedFlow(),
        LocalIsKidsSession provides isKidsSession,
        LocalUnreadNotifications provides unreadNotifications,
    ) {
        if (expanded) {
            Row(modifier = Modifier.fillMaxSize()) {
                if (showChrome) {
                    PhoneNavRail(selected = selected, onSelect = onSelect, isKidsSession = isKidsSession, unreadNotifications = unreadNotifications)
                }
                // The host takes the width left over after the rail; screens get no extra padding
                // because there is no Scaffold here.
                PhoneNavHost(navController, Modifier.weight(1f), Modifier, isKidsSession, unreadNotifications)
            }
        } else {
            Scaffold(
                bottomBar = {
                    if (showChrome) {
                        // Bottom bar receives the same selection and callback as the rail, so both
                        // layouts behave alike.
                        PhoneNavBar(selected, onSelect, isKidsSession, unreadNotifications)
                    }
                },
            ) { innerPadding ->
                PhoneNavHost(navController, Modifier, Modifier.padding(innerPadding), isKidsSession, unreadNotifications)
            }
        }
    }
}

/**
 * Declares every destination and its arguments; navigateToRoute allows routes starting with
 * "detail" or "player" plus five exact routes in kids mode, so "detail/5" goes through while
 * "search" is dropped without any feedback.
 */
@Composable
fun PhoneNavHost(
    navController: NavHostController,
    hostModifier: Modifier,
    screenModifier: Modifier,
    isKidsSession: Boolean,
    unreadNotifications: Int,
) {
    // Route-level enforcement of the kids whitelist: in kids mode only
    // detail, player, home, my, kids/gate and profiles routes are reachable;
    // navigation to any other route is ignored.
    val navigateToRoute: (String) -> Unit = { route ->
        val allowed = !(isKidsSession && !route.startsWith("detail") && !route.startsWith("player") &&
            route != "home" && route != "my" && route != "kids/gate" && route != "profiles")
        if (allowed) {
            // Only routes passed through HomeEntry's guardedNavigate are filtered here. Screens
            // holding navController call navigate directly.
            navController.navigate(route)
        }
    }
    // The graph always starts at "splash"; the shell highlights no tab there unless "splash" is
    // one of the bar routes.
    NavHost(
        navController = navController,
        startDestination = "splash",
        modifier = hostModifier,
    ) {
        // Destinations that receive this and the entry get the AnimatedContentScope of this
        // composable along with the back-stack entry for arguments.
        composable("splash") { SplashComposable(navController, this, it) }
        composable("login") { with(LoginRoute(navController)) { Content(it) } }
        composable("home") {
            HomeEntry(isKidsSession, navigateToRoute, navController, screenModifier)(this, it)
        }
        composable("search") { with(PhoneNavSearchDestination(navController, screenModifier)) { invoke(it) } }
        composable("live") { with(PhoneNavLiveTvDestination(navController, screenModifier)) { invoke(it) } }
        // channelId is parsed as an Int, so "live/play/abc" will not match this route.
        composable(
            "live/play/{channelId}",
            arguments = listOf(navArgument("channelId") { type = NavType.IntType }),
        ) { with(PhoneNavLiveTvPlayerDestination(navController)) { invoke(it) } }
        composable("my") { with(PhoneNavMyKtimeDestination(navController, screenModifier, unreadNotifications)) { invoke(it) } }
        composable("profiles") { with(PhoneNavProfilePickerDestination(navController)) { invoke(it) } }
        composable("profiles/manage") { ManageProfilesComposable(navController, this, it) }
        composable("watchlist") { WatchlistComposable(navController, screenModifier, this, it) }
        composable("settings") { PhoneSettingsComposable(navController, screenModifier, this, it) }
        composable("pair") { PairTvComposable(navController, this, it) }
        composable("subscription") { SubscriptionComposable(navController, screenModifier, this, it) }
        composable("kids/setup") { KidsSetupComposable(navController, this, it) }
        composable("kids/gate") { with(KidsGateRoute(navController)) { Content(it) } }
        composable("iranian") { with(IranianHubRoute(navController, screenModifier)) { Content(it) } }
        // Both query arguments have defaults, so navigating to "iranian/catalog" yields category
        // "iranian" and contentType "movie".
        composable(
            "iranian/catalog?category={category}&contentType={contentType}",
            arguments = listOf(
                navArgument("category") { type = NavType.StringType; defaultValue = "iranian" },
                navArgument("contentType") { type = NavType.StringType; defaultValue = "movie" },
            ),
        ) { with(IranianCatalogRoute(navController, screenModifier)) { Content(it) } }
        composable("requests") { with(RequestsRoute(navController, screenModifier)) { Content(it) } }
        composable("notifications") { with(NotificationsRoute(navController, screenModifier)) { Content(it) } }
        composable("feedback") { with(FeedbackRoute(navController, screenModifier)) { Content(it) } }
        composable(
            "browse/{pageName}",
            arguments = listOf(navArgument("pageName") { type = NavType.StringType }),
        ) {
            BrowsePageEntry(navController, screenModifier)(this, it)
        }
        composable(
            "catalog/{kind}",
            arguments = listOf(navArgument("kind") { type = NavType.StringType }),
        ) {
            CatalogEntry(navController, screenModifier)(this, it)
        }
        // source is optional: "detail/42" gives contentId 42 and source "content".
        composable(
            "detail/{contentId}?source={source}",
            arguments = listOf(
                navArgument("contentId") { type = NavType.IntType },
                navArgument("source") { type = NavType.StringType; defaultValue = "content" },
            ),
        ) { DetailEntry(navController)(this, it) }
        // "player/42" resolves to contentId 42, source "content" and episodeId -1; passing
        // episodeId overrides the default.
        composable(
            "player/{contentId}?source={source}&episodeId={episodeId}",
            arguments = listOf(
                navArgument("contentId") { type = NavType.IntType },
                navArgument("source") { type = NavType.StringType; defaultValue = "content" },
                navArgument("episodeId") { type = NavType.IntType; defaultValue = -1 },
            ),
        ) { PlayerEntry(navController)(this, it) }
    }
}
