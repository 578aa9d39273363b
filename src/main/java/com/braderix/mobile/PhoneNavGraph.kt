package com.braderix.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.braderix.mobile.feature.kids.KidsSessionViewModel
import com.braderix.mobile.feature.notifications.activityViewModelStoreOwner
import com.braderix.mobile.navigation.PhoneRoutes
import com.braderix.mobile.navigation.PhoneShell
import com.braderix.tv.core.network.AuthEvents
import com.braderix.tv.feature.notifications.NotificationsViewModel
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Hilt entry point exposing the app-wide [AuthEvents] bus to the nav root. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface PhoneNavGraphEntryPoint {
    fun authEvents(): AuthEvents
}

/**
 * Root of the phone UI: owns the nav controller, reads the kids session and the unread count, and
 * hands them to [PhoneShell]. A 401 that signs the user out (AuthEvents.authFailed) returns to
 * login with the back stack cleared.
 */
@Composable
fun PhoneNavGraph() {
    val navController = rememberNavController()
    val kidsSessionViewModel: KidsSessionViewModel = hiltViewModel()
    val isKidsSession by kidsSessionViewModel.isKidsSession.collectAsStateWithLifecycle()
    // Activity-scoped, the same instance the notifications screen uses.
    val notificationsViewModel: NotificationsViewModel = hiltViewModel(activityViewModelStoreOwner())
    val unreadNotifications by notificationsViewModel.unreadCount.collectAsStateWithLifecycle()

    val currentEntry by navController.currentBackStackEntryAsState()
    val route = currentEntry?.destination?.route
    // Splash and login decide the session themselves; any later screen is signed in.
    val signedIn = route != null && route != PhoneRoutes.SPLASH && route != PhoneRoutes.LOGIN
    LaunchedEffect(signedIn) {
        if (signedIn) notificationsViewModel.refresh()
    }

    val context = LocalContext.current
    val authEvents = remember(context) {
        EntryPointAccessors.fromApplication(context.applicationContext, PhoneNavGraphEntryPoint::class.java)
            .authEvents()
    }
    LaunchedEffect(authEvents) {
        // The interceptor emits on an OkHttp thread; the nav controller is used on the main thread.
        withContext(Dispatchers.Main.immediate) {
            authEvents.authFailed.collect {
                val current = navController.currentDestination?.route
                if (current != PhoneRoutes.SPLASH && current != PhoneRoutes.LOGIN) {
                    navController.navigate(PhoneRoutes.LOGIN) {
                        popUpTo(0) { inclusive = true }
                        launchSingleTop = true
                    }
                }
            }
        }
    }

    PhoneShell(
        isKidsSession = isKidsSession,
        unreadNotifications = unreadNotifications,
        navController = navController,
    )
}
