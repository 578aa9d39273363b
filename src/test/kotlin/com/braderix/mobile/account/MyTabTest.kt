/*
 * Covers the My tab's account card and subscription line, renaming the display name, changing the
 * password, and the subscription screen's checkout. Tests that change server state (subscription
 * flag, display name, password) undo it in finally blocks. The StandIn server outlives a single
 * test, and later tests expect the seed values.
 */
package com.braderix.mobile.account

import android.content.Intent
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.braderix.mobile.MainActivity
import com.braderix.mobile.account.AccountSteps.awaitNoText
import com.braderix.mobile.account.AccountSteps.awaitText
import com.braderix.mobile.account.AccountSteps.openMy
import com.braderix.mobile.account.AccountSteps.tap
import com.braderix.mobile.shell.SignedOut
import com.braderix.mobile.testing.Session
import com.braderix.mobile.testing.StandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The My tab, settings (display name, password) and the subscription screen. */
@RunWith(RobolectricTestRunner::class)
class MyTabTest {
    init {
        StandIn.start()
    }

    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    private fun openSettings() {
        Session.signIn(rule)
        openMy(rule)
        tap(rule, "phone-my-settings")
        Session.awaitTag(rule, "phone-settings-root")
    }

    @Test
    fun myShowsTheAccountAndItsSubscriptionLine() {
        // The subscription flag is server state, so the finally block turns it off again even if
        // an assertion fails.
        StandIn.server.setSubscriptionActive(true)
        try {
            Session.signIn(rule)
            openMy(rule)
            awaitText(rule, "@demo")
            awaitText(rule, "Premium · until 2027-01-16")
        } finally {
            StandIn.server.setSubscriptionActive(false)
        }
    }

    @Test
    fun aChangedDisplayNameShowsOnMy() {
        try {
            openSettings()
            // Waits for the settings form to exist before reading its prefilled name.
            rule.waitUntil(10_000) { rule.onAllNodes(hasTestTag("phone-settings-name")).fetchSemanticsNodes().isNotEmpty() }
            awaitText(rule, "Demo Viewer")
            rule.onNodeWithTag("phone-settings-name").performTextReplacement("Renamed Viewer")
            tap(rule, "phone-settings-save")
            awaitText(rule, "Profile updated")
            rule.onNodeWithTag("phone-settings-back").performClick()
            Session.awaitTag(rule, "phone-my-account-card")
            awaitText(rule, "Renamed Viewer")
        } finally {
            // Restores the seed name by a direct PUT, whether or not the UI rename went through.
            AccountSteps.call("PUT", "api/user/profile", """{"display_name":"Demo Viewer"}""")
        }
    }

    @Test
    fun aWrongCurrentPasswordIsRefusedAndTheRightOneChangesIt() {
        val newPassword = "fresh-pass-9"
        try {
            openSettings()
            tap(rule, "phone-settings-password")
            Session.awaitTag(rule, "phone-settings-password-current")
            rule.onNodeWithTag("phone-settings-password-current").performTextInput("wrong-pass")
            rule.onNodeWithTag("phone-settings-password-new").performTextInput(newPassword)
            tap(rule, "phone-settings-password-confirm")
            // A wrong current password must leave the form open with this error.
            awaitText(rule, "Current password is incorrect")
            // The snackbar sits over the form's buttons, and takes the tap, until it goes.
            awaitNoText(rule, "Current password is incorrect", 20_000)
            rule.onNodeWithTag("phone-settings-password-current").performTextReplacement(Session.PASSWORD)
            tap(rule, "phone-settings-password-confirm")
            awaitText(rule, "Password changed")
            // The current-password field disappears once the change succeeds.
            rule.onNodeWithTag("phone-settings-password-current").assertDoesNotExist()

            // The new password logs in.
            tap(rule, "phone-settings-signout")
            Session.awaitTag(rule, "phone-login-username")
            rule.onNodeWithTag("phone-login-username").performTextInput(Session.USERNAME)
            rule.onNodeWithTag("phone-login-password").performTextInput(newPassword)
            rule.onNodeWithTag("phone-login-submit").performClick()
            // The profile list after login shows that the new password was accepted.
            Session.awaitTag(rule, "phone-login-profile-item-1")
        } finally {
            // If the test failed before the change, token(newPassword) throws on the failed login
            // and runCatching swallows it. The original failure is therefore what gets reported.
            runCatching {
                AccountSteps.call("POST", "api/user/change-password",
                    """{"current_password":"$newPassword","new_password":"${Session.PASSWORD}"}""", AccountSteps.token(newPassword))
            }
        }
    }

    @Test
    fun subscriptionShowsThePlansAndCheckoutOpensTheBrowser() {
        Session.signIn(rule)
        openMy(rule)
        // This is a baseline count taken before the screen opens. For example, with 3 loads
        // already logged, the wait below needs at least 5.
        val plansLoads = StandIn.server.calls.count { it == "GET /api/plans" }
        tap(rule, "phone-my-subscription")
        Session.awaitTag(rule, "phone-sub-plan-month")
        rule.onNodeWithTag("phone-sub-plan-year").assertExists()
        awaitText(rule, "No plan")
        // The screen loads status and plans when created and again on resume: a later answer would
        // replace the checkout link, so both go first.
        rule.waitUntil(10_000) { Session.tick(); StandIn.server.calls.count { it == "GET /api/plans" } >= plansLoads + 2 }
        Thread.sleep(500) // the second answer lands on OkHttp's thread, then on the main looper
        // Several ticks let the main looper run the posted answer before the plan is tapped.
        repeat(5) { Session.tick() }
        tap(rule, "phone-sub-plan-year")
        tap(rule, "phone-sub-cta")
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept
        // instead of being read again.
        rule.waitUntil(10_000) { Session.tick(); started = started ?: app.nextStartedActivity; started != null }
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        val url = started!!.dataString!!
        // The URL is passed as the message, so a failed check prints it.
        assertTrue(url, url.startsWith(StandIn.server.baseUrl + "pay/checkout?") && url.endsWith("interval=year"))
    }
}
