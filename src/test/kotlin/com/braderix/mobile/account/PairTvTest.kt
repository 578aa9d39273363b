/*
 * Pairs a TV from My by typing its code on the manual sheet. A code fresh from the server's
 * initiate call is approved once and refused when reused. An unknown code shows a retryable
 * not-found error that leads back to the scanner. Malformed input leaves the approve button
 * disabled. openManualSheet signs in and opens the field, and approve types a code and taps
 * approve.
 */
package com.braderix.mobile.account

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.braderix.mobile.MainActivity
import com.braderix.mobile.account.AccountSteps.awaitText
import com.braderix.mobile.account.AccountSteps.openMy
import com.braderix.mobile.account.AccountSteps.tap
import com.braderix.mobile.shell.SignedOut
import com.braderix.mobile.testing.Session
import com.braderix.mobile.testing.StandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Pairing a TV from My → Pair by typing the code it shows. */
@RunWith(RobolectricTestRunner::class)
class PairTvTest {
    init {
        StandIn.start()
    }

    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    private fun openManualSheet() {
        Session.signIn(rule)
        openMy(rule)
        tap(rule, "phone-my-pair-card")
        Session.awaitTag(rule, "phone-pair-intro")
        rule.onNodeWithTag("phone-pair-manual-btn").performClick()
        Session.awaitTag(rule, "phone-pair-manual-field")
    }

    private fun approve(code: String) {
        rule.onNodeWithTag("phone-pair-manual-field").performTextInput(code)
        // assertIsEnabled first, so an input the field rejects fails here instead of silently
        // doing nothing.
        rule.onNodeWithTag("phone-pair-manual-approve").assertIsEnabled().performClick()
    }

    @Test
    fun aCodeTheTvShowsIsApprovedAndAUsedOneIsRefused() {
        // A fresh code, as a TV starting to pair gets it (lower case, without the dash, as typed).
        val code = Regex("\"device_code\":\"([^\"]+)\"")
            .find(AccountSteps.call("POST", "api/tv/pairing/initiate", "{}", null))!!.groupValues[1]
        // The code comes from an unauthenticated initiate call (token null), as a TV would make
        // it.
        openManualSheet()
        // The typed form drops the dash and is lower case. A code shown as K7-TVX would be typed
        // as k7tvx, so the field's normalising is exercised.
        approve(code.replace("-", "").lowercase())
        Session.awaitTag(rule, "phone-pair-success")

        rule.onNodeWithTag("phone-pair-success-done").performClick()
        Session.awaitTag(rule, "phone-my-account-card")
        tap(rule, "phone-my-pair-card")
        rule.onNodeWithTag("phone-pair-manual-btn").performClick()
        Session.awaitTag(rule, "phone-pair-manual-field")
        // The same code in its dashed server form has already been used. The server must refuse
        // it.
        approve(code)
        Session.awaitTag(rule, "phone-pair-error")
        awaitText(rule, "This TV is already signed in.")
    }

    @Test
    fun anUnknownCodeShowsNotFound() {
        openManualSheet()
        // ZZ-ZZZ is well formed, so it reaches the server and fails there, not in the field.
        approve("ZZ-ZZZ")
        Session.awaitTag(rule, "phone-pair-error")
        awaitText(rule, "That code wasn't found or has expired.")
        // Not-found is retryable: back to scanning, which must not crash without a camera.
        rule.onNodeWithTag("phone-pair-error-retry").performClick()
        Session.awaitTag(rule, "phone-pair-scanner")
    }

    @Test
    fun aMalformedCodeCantBeSubmitted() {
        openManualSheet()
        val field = rule.onNodeWithTag("phone-pair-manual-field")
        // Three characters are too few for a code.
        field.performTextInput("K7T")
        rule.onNodeWithTag("phone-pair-manual-approve").assertIsNotEnabled()
        // Letters outside the code alphabet (O, I, L, 0, 1) are dropped, so five of them make no code.
        field.performTextReplacement("OIL01")
        rule.onNodeWithTag("phone-pair-manual-approve").assertIsNotEnabled()
        field.performTextReplacement("k7-tvxq9")
        // The input is upper-cased and cut to five code characters with the dash after the second.
        // The trailing Q9 is dropped.
        field.assertTextEquals("K7-TVX")
        rule.onNodeWithTag("phone-pair-manual-approve").assertIsEnabled()
    }
}
