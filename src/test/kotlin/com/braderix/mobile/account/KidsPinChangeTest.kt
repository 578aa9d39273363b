/*
 * Prepares kids mode by direct server calls: it is set up with 1234 and then turned off. The PIN
 * is then changed to 5678 in the UI through the current, new and confirm steps. Kids mode is
 * enabled from the quick button, and the exit gate must refuse 1234 and accept 5678.
 */
package com.braderix.mobile.account

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import com.braderix.mobile.MainActivity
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

/** Changing the kids PIN on the manage sheet; the exit gate then takes only the new PIN. */
@RunWith(RobolectricTestRunner::class)
class KidsPinChangeTest {
    init {
        StandIn.start()
    }

    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    @Test
    fun aChangedPinReplacesTheOldOneAtTheGate() {
        // Kids mode set up earlier with 1234, and off.
        AccountSteps.call("POST", "api/user/kids/setup", """{"pin":"1234"}""")
        // call's token default is evaluated on each call, so each of these requests logs in
        // afresh. Disabling takes the same PIN that setup just saved.
        AccountSteps.call("POST", "api/user/kids/disable", """{"pin":"1234"}""")
        Session.signIn(rule)
        openMy(rule)
        tap(rule, "phone-my-kids")
        AccountSteps.awaitTag(rule, "phone-kids-changepin")
        rule.onNodeWithTag("phone-kids-changepin").performClick()
        AccountSteps.awaitText(rule, "Current PIN")
        typePin(rule, "1234")
        AccountSteps.awaitText(rule, "Choose a new PIN")
        typePin(rule, "5678")
        AccountSteps.awaitText(rule, "Confirm new PIN")
        typePin(rule, "5678")
        // The quick-enable button only matters once the change has finished. Waiting for it also
        // waits for the third PIN step to be accepted.
        AccountSteps.awaitTag(rule, "phone-kids-quick-enable")
        rule.onNodeWithTag("phone-kids-quick-enable").performClick()
        AccountSteps.awaitTag(rule, "phone-kids-root")

        rule.onNodeWithTag("phone-kids-exit").performClick()
        AccountSteps.awaitTag(rule, "phone-kidsgate-root")
        // After the change, the old PIN must fail at the gate.
        typePin(rule, "1234")
        AccountSteps.awaitTag(rule, "phone-pinpad-error")
        typePin(rule, "5678")
        AccountSteps.awaitTag(rule, "phone-home-feed")
    }
}
