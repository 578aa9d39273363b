/*
 * Sets and removes a PIN on a profile that the test creates by a direct call and deletes in
 * finally. A PIN chip inside the profile's manage row is the visible sign of success. The remove
 * step is done with the compose clock stopped. Its dialog asks for the account password, which is
 * refused when wrong and accepted when right. AccountSteps.stepUntil steps the clocks by hand
 * until each expected state shows.
 */
package com.braderix.mobile.account

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.braderix.mobile.MainActivity
import com.braderix.mobile.account.AccountSteps.awaitNoText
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

/**
 * Set a profile PIN, then remove it with the account password. In a class (and so a JVM) of
 * its own: after text is typed into a dialog window, the next test's app in the same JVM never idles.
 */
@RunWith(RobolectricTestRunner::class)
class ProfilePinTest {
    init {
        StandIn.start()
    }

    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    @Test
    fun setThenRemoveAPinWhichAsksForTheAccountPassword() {
        // A fresh profile owned by this test, so seed profiles keep their PINs.
        val id = AccountSteps.createProfile("Pinny")
        // The chip counts only inside this profile's row. A PIN text elsewhere on screen does not
        // match.
        val withPinChip = hasTestTag("phone-profiles-manage-row-$id") and hasAnyDescendant(hasText("PIN"))
        try {
            Session.signIn(rule)
            openMy(rule)
            tap(rule, "phone-my-manage-profiles")
            Session.awaitTag(rule, "phone-profiles-manage-row-$id")
            // The new profile must start without a PIN.
            rule.onNode(withPinChip, useUnmergedTree = true).assertDoesNotExist()

            rule.onNodeWithContentDescription("Edit Pinny").performClick()
            tap(rule, "phone-profiles-editor-setpin")
            Session.awaitTag(rule, "phone-profiles-editor-setpin-sheet")
            typePin(rule, "1357")
            awaitText(rule, "Confirm your PIN")
            typePin(rule, "1357")
            // The unmerged tree is needed, because the chip's text is a descendant of the row
            // node.
            rule.waitUntil(10_000) { rule.onAllNodes(withPinChip, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
            // The snackbar's "PIN saved" goes before the next message can show.
            awaitNoText(rule, "PIN saved")

            rule.onNodeWithContentDescription("Edit Pinny").performClick()
            tap(rule, "phone-profiles-editor-removepin")
            // The clock is stopped before the password dialog opens, and every wait until it
            // closes uses stepUntil instead of waitUntil.
            rule.mainClock.autoAdvance = false
            val password = hasTestTag("phone-profiles-removepin-password")
            AccountSteps.stepUntil(rule) { rule.onAllNodes(password).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(password).performTextInput("not-the-password")
            // onNode needs exactly one match, so only one node may read Remove while the dialog
            // shows.
            rule.onNode(hasText("Remove")).performClick()
            AccountSteps.stepUntil(rule) { rule.onAllNodes(hasText("Account password is incorrect")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(password).performTextReplacement(Session.PASSWORD)
            rule.onNode(hasText("Remove")).performClick()
            // The chip vanishing shows the server removed the PIN after the right password.
            AccountSteps.stepUntil(rule) { rule.onAllNodes(withPinChip, useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }
            // The dialog is gone: the clock may run by itself again, and the app settles.
            rule.mainClock.autoAdvance = true
            rule.onNode(password).assertDoesNotExist()
        } finally {
            // Deleting by id removes the profile even if a step above failed.
            AccountSteps.deleteProfile(id)
        }
    }
}
