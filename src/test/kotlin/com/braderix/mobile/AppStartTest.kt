/*
 * Checks the app's first run under Robolectric. The splash root shows before any frame advances,
 * and signing in through Session then reaches the home feed.
 */
package com.braderix.mobile

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import com.braderix.mobile.testing.Session
import com.braderix.mobile.testing.StandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    init {
        StandIn.start()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    @Test
    fun startsOnTheSplashThenSignsInToHome() {
        // With the clock held, the splash can't route away before the assertion sees it. Turning
        // the clock back on lets sign-in run.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithTag("phone-splash-root").assertExists()
        rule.mainClock.autoAdvance = true
        Session.signIn(rule)
        Session.awaitTag(rule, "phone-home-feed")
    }
}
