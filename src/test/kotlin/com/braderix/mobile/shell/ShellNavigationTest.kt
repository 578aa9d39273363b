package com.braderix.mobile.shell

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import com.braderix.mobile.MainActivity
import com.braderix.mobile.testing.Session
import com.braderix.mobile.testing.StandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The navigation shell: its tab bar, the kids session's tabs and the return to log-in on a 401. */
@RunWith(RobolectricTestRunner::class)
class ShellNavigationTest {
    init {
        StandIn.start()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    @Test
    fun eachTabOpensItsScreen() {
        Session.signIn(rule)
        Session.awaitTag(rule, "phone-home-feed")
        for ((tab, screen) in listOf(
            "search" to "phone-search-root",
            "live" to "phone-live-root",
            "my" to "phone-my-account-card",
            "home" to "phone-home-feed",
        )) {
            rule.onNodeWithTag("phone-nav-tab-$tab").performClick()
            Session.awaitTag(rule, screen)
        }
    }

    @Test
    fun aKidsSessionShowsOnlyTheKidsTabs() {
        Session.signIn(rule, profileId = 3)
        Session.awaitTag(rule, "phone-kids-root")
        rule.onNodeWithTag("phone-nav-tab-home").assertExists()
        rule.onNodeWithTag("phone-nav-tab-my").assertExists()
        rule.onNodeWithTag("phone-nav-tab-search").assertDoesNotExist()
        rule.onNodeWithTag("phone-nav-tab-live").assertDoesNotExist()
        // A title opens through the kids whitelist, which lets detail routes pass.
        Session.awaitTag(rule, "phone-kids-card-104")
        rule.onNodeWithTag("phone-kids-card-104").performClick()
        Session.awaitTag(rule, "phone-detail-root")
    }

    @Test
    fun a401ReturnsToLogIn() {
        Session.signIn(rule)
        Session.awaitTag(rule, "phone-home-feed")
        StandIn.server.revokeTokens()
        rule.onNodeWithTag("phone-nav-tab-live").performClick()
        Session.awaitTag(rule, "phone-login-root")
    }
}
