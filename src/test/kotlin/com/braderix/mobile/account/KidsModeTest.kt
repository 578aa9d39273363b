/*
 * Drives kids mode through the UI against the StandIn server. A mismatched confirm PIN sends setup
 * back to its first step. A matching pair reaches the age step and then the kids home, which must
 * show at least one row. The exit gate keeps the user in on a wrong PIN and leaves on the right
 * one. My then reads Off. SignedOut runs as the outer rule around the activity rule.
 */
package com.braderix.mobile.account

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import com.braderix.mobile.MainActivity
import com.braderix.mobile.account.AccountSteps.awaitText
import com.braderix.mobile.account.AccountSteps.openMy
import com.braderix.mobile.account.AccountSteps.tap
import com.braderix.mobile.account.AccountSteps.typePin
import com.braderix.mobile.shell.SignedOut
import com.braderix.mobile.testing.Session
import com.braderix.mobile.testing.StandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** First-time kids setup, the kids home, and leaving kids mode through the PIN gate. */
@RunWith(RobolectricTestRunner::class)
class KidsModeTest {
    init {
        // Kotlin runs init blocks and property initialisers in declaration order, so the server
        // starts before the rules below are built.
        StandIn.start()
    }

    /**
     * Order 0 makes this the outer rule, so it wraps the whole life of the activity rule at order
     * 1.
     */
    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    /**
     * This matches any node whose tag starts with the row prefix, so the wait does not depend on
     * which rows the server sends.
     */
    private val kidsRow = SemanticsMatcher("a kids row") {
        it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith("phone-kids-row-") == true
    }

    @Test
    fun setupEnablesKidsHomeAndTheGateLeavesOnlyOnTheRightPin() {
        Session.signIn(rule)
        openMy(rule)
        tap(rule, "phone-my-kids")
        AccountSteps.awaitTag(rule, "phone-kidssetup-step-pin")
        typePin(rule, "1234")
        AccountSteps.awaitTag(rule, "phone-kidssetup-step-confirm")
        // 4321 differs from 1234, which forces the mismatch path.
        typePin(rule, "4321")
        // Mismatch: back to the first step with the error.
        AccountSteps.awaitTag(rule, "phone-kidssetup-step-pin")
        rule.onNodeWithTag("phone-kidssetup-error").assertExists()
        typePin(rule, "1234")
        AccountSteps.awaitTag(rule, "phone-kidssetup-step-confirm")
        typePin(rule, "1234")
        AccountSteps.awaitTag(rule, "phone-kidssetup-step-age")
        rule.onNodeWithTag("phone-kidssetup-start").performClick()

        AccountSteps.awaitTag(rule, "phone-kids-root")
        // Reaching the kids root is not enough, because its rows load later. This waits until at
        // least one row exists.
        rule.waitUntil(10_000) { rule.onAllNodes(kidsRow).fetchSemanticsNodes().isNotEmpty() }

        rule.onNodeWithTag("phone-kids-exit").performClick()
        AccountSteps.awaitTag(rule, "phone-kidsgate-root")
        // 0000 is not the 1234 that setup saved, so the gate must show an error and stay.
        typePin(rule, "0000")
        AccountSteps.awaitTag(rule, "phone-pinpad-error")
        rule.onNodeWithTag("phone-kidsgate-root").assertExists()
        typePin(rule, "1234")
        AccountSteps.awaitTag(rule, "phone-home-feed")
        rule.onNodeWithTag("phone-kids-root").assertDoesNotExist()
        openMy(rule)
        // awaitText matches substrings, so any text containing Off passes.
        awaitText(rule, "Off")
    }
}
