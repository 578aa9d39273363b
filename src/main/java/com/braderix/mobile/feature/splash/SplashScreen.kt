package com.braderix.mobile.feature.splash

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import com.braderix.mobile.ui.theme.KtimeMonogramM3
import com.braderix.tv.feature.auth.LoginViewModel
import com.braderix.tv.feature.splash.SplashViewModel

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Cold-start splash orchestrator.
 *
 * 1. The theme background fills the window.
 * 2. Center: 96 dp monogram fades in over 250ms.
 * 3. Route decision: once the login state is known, either [onLoggedIn]
 *    or [onLoggedOut] is invoked.
 * 4. Hard cap at 2.5s - `withTimeoutOrNull` wraps the first flow emission
 *    so a stuck `flow.first()` doesn't hang cold-start; a timeout counts
 *    as logged out.
 * 5. Min brand-hold of 600ms - if `flow.first()` returns instantly,
 *    we still hold the splash for at least 600ms.
 */
private const val HARD_CAP_MS = 2_500L
private const val MIN_BRAND_HOLD_MS = 600L

@Composable
fun SplashScreen(
    onLoggedIn: () -> Unit,
    onLoggedOut: () -> Unit,
    splashViewModel: SplashViewModel = hiltViewModel(),
    loginViewModel: LoginViewModel = hiltViewModel(),
) {
    var monogramVisible by remember { mutableStateOf(false) }
    val monogramAlpha by animateFloatAsState(
        targetValue = if (monogramVisible) 1f else 0f,
        animationSpec = tween(durationMillis = 250),
        label = "splash-monogram-fade",
    )

    // Keyed on Unit, so this runs once while the splash stays composed. If the splash leaves
    // composition first, the effect is cancelled and neither callback fires.
    LaunchedEffect(Unit) {
        // Flipping visibility here, after the first frame has drawn at alpha 0, is what lets the
        // 250ms fade run instead of the monogram appearing at full opacity.
        monogramVisible = true
        val started = System.currentTimeMillis()

        // A timeout yields null, which counts as logged out, so a flow that never emits still
        // routes after 2.5s. The cap covers only this wait; the brand hold adds nothing once 600ms
        // have passed.
        val loggedIn = withTimeoutOrNull(HARD_CAP_MS) {
            loginViewModel.isLoggedIn.first()
        } ?: false

        val elapsed = System.currentTimeMillis() - started
        // Pads short waits up to the brand hold. For example, if the first emission arrives after
        // 150ms, the delay is 450ms. A wait of 600ms or more adds no delay.
        if (elapsed < MIN_BRAND_HOLD_MS) {
            kotlinx.coroutines.delay(MIN_BRAND_HOLD_MS - elapsed)
        }

        if (loggedIn) onLoggedIn() else onLoggedOut()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .testTag("phone-splash-root"),
        contentAlignment = Alignment.Center,
    ) {
        KtimeMonogramM3(
            size = 96.dp,
            modifier = Modifier
                .alpha(monogramAlpha)
                .testTag("phone-splash-monogram"),
        )
    }
}
