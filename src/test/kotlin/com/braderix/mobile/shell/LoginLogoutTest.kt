package com.braderix.mobile.shell

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.braderix.mobile.MainActivity
import com.braderix.mobile.account.AccountSteps
import com.braderix.mobile.testing.Session
import com.braderix.mobile.testing.StandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Splash, log-in (with the profile sheet) and log-out. */
@RunWith(RobolectricTestRunner::class)
class LoginLogoutTest {
    init {
        StandIn.start()
    }

    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    /**
     * Waits for the username field first, because the form appears only once the splash has gone.
     */
    private fun enter(username: String, password: String) {
        Session.awaitTag(rule, "phone-login-username")
        rule.onNodeWithTag("phone-login-username").performTextInput(username)
        rule.onNodeWithTag("phone-login-password").performTextInput(password)
        rule.onNodeWithTag("phone-login-submit").performClick()
    }

    /** A cold start in the same app: the first activity goes away, a new one starts on the splash. */
    private fun coldStart(): ActivityScenario<MainActivity> {
        // Destroying first leaves no old activity beside the new one, and the caller owns the
        // returned scenario.
        rule.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)
        return ActivityScenario.launch(MainActivity::class.java)
    }

    @Test
    fun aWrongPasswordShowsTheErrorAndStays() {
        enter(Session.USERNAME, "wrong-password")
        Session.awaitTag(rule, "phone-login-error")
        rule.onNodeWithTag("phone-login-error").assertTextEquals("Invalid username or password")
        // A refused log-in keeps the form on screen and opens no profile sheet.
        rule.onNodeWithTag("phone-login-root").assertExists()
        rule.onNodeWithTag("phone-login-profile-sheet").assertDoesNotExist()
    }

    @Test
    fun aProfileWithAPinIsEnteredOnTheSheet() {
        enter(Session.USERNAME, Session.PASSWORD)
        Session.awaitTag(rule, "phone-login-profile-item-2")
        rule.onNodeWithTag("phone-login-profile-item-2").performClick()
        // A wrong code shows the pinpad error, and the right code typed after it reaches home.
        Session.awaitTag(rule, "phone-login-profile-pin")
        "0000".forEach { rule.onNodeWithTag("phone-pinpad-key-$it").performClick() }
        Session.awaitTag(rule, "phone-pinpad-error")
        "1234".forEach { rule.onNodeWithTag("phone-pinpad-key-$it").performClick() }
        Session.awaitTag(rule, "phone-home-feed")
    }

    @Test
    fun aProfileThatCannotBeActivatedShowsItsErrorOnTheSheet() {
        // The profile is created before sign-in so that the sheet lists it, and its id names the
        // row's tag.
        val id = AccountSteps.createProfile("Gone")
        enter(Session.USERNAME, Session.PASSWORD)
        Session.awaitTag(rule, "phone-login-profile-item-$id")
        // Removed on another device after the sheet listed it.
        AccountSteps.deleteProfile(id)
        rule.onNodeWithTag("phone-login-profile-item-$id").performClick()
        AccountSteps.awaitText(rule, "Activation failed (404)")
    }

    @Test
    fun aSavedSessionSkipsLogIn() {
        Session.signIn(rule)
        Session.awaitTag(rule, "phone-home-feed")
        // The new launch goes straight to the home feed on the saved session.
        coldStart().use {
            Session.awaitTag(rule, "phone-home-feed")
            rule.onNodeWithTag("phone-login-root").assertDoesNotExist()
        }
    }

    @Test
    fun rememberMeSignsInOnTheLaunchAfterTheTokenIsRefused() {
        Session.signIn(rule) // "Remember me" is ticked by default
        Session.awaitTag(rule, "phone-home-feed")
        StandIn.server.revokeTokens()
        // This launch finds its token refused and drops it; the next one signs in with the saved credentials.
        coldStart().use { Session.awaitTag(rule, "phone-login-username") }
        ActivityScenario.launch(MainActivity::class.java).use {
            Session.awaitTag(rule, "phone-home-feed")
            rule.onNodeWithTag("phone-login-root").assertDoesNotExist()
        }
    }

    @Test
    fun logOutReturnsToLogInAndForgetsTheSession() {
        Session.signIn(rule)
        Session.awaitTag(rule, "phone-home-feed")
        rule.onNodeWithTag("phone-nav-tab-my").performClick()
        Session.awaitTag(rule, "phone-my-signout")
        // This fires the click action through semantics rather than through a touch.
        rule.onNodeWithTag("phone-my-signout").performSemanticsAction(SemanticsActions.OnClick)
        Session.awaitTag(rule, "phone-login-root")
        // A fresh launch lands on the log-in form, so the session was not kept.
        coldStart().use { Session.awaitTag(rule, "phone-login-username") }
    }
}
