/*
 * Covers the profile picker, PIN checks and lockout, and managing profiles. openPicker signs in
 * and opens the picker from My. submitPin types a PIN and waits for one of three outcomes, so
 * callers then check which one happened. Tests that need their own profile create it by a direct
 * server call and delete it in finally. The seed profiles stay as they were.
 */
package com.braderix.mobile.account

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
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

/** Pick or switch profile with a PIN, lockout, manage profiles, set a PIN (ProfilePinTest removes one). */
@RunWith(RobolectricTestRunner::class)
class ProfilesTest {
    init {
        StandIn.start()
    }

    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    private fun openPicker() {
        Session.signIn(rule)
        openMy(rule)
        tap(rule, "phone-my-profile-switch")
        // The picker is ready once the first tile exists.
        AccountSteps.awaitTag(rule, "phone-profiles-tile-1")
    }

    /** Types [pin] and waits for the answer: an error line, the lockout line, or the picker gone. */
    private fun submitPin(pin: String) {
        typePin(rule, pin)
        // The wait ends on an error, on a lockout, or when the picker closes. A right PIN and a
        // wrong one both return, and the caller's assertion decides which was expected.
        rule.waitUntil(10_000) {
            listOf("phone-pinpad-error", "phone-pinpad-lockout").any {
                rule.onAllNodes(hasTestTag(it), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
            } || rule.onAllNodes(hasTestTag("phone-profiles-root")).fetchSemanticsNodes().isEmpty()
        }
    }

    @Test
    fun switchingToAPinProfileAsksForThePinAndRefusesAWrongOne() {
        openPicker()
        // Tile 2 is a seed profile with a PIN. Its pad must show before the first try.
        rule.onNodeWithTag("phone-profiles-tile-2").performClick()
        Session.awaitTag(rule, "phone-pinpad")
        submitPin("9999")
        rule.onNodeWithTag("phone-pinpad-error", useUnmergedTree = true).assertExists()
        rule.onNodeWithText("Incorrect PIN").assertExists()
        // The right PIN closes the picker, which ends submitPin's wait.
        submitPin("1234")
        // Back on My, now as Sara.
        Session.awaitTag(rule, "phone-my-account-card")
        awaitText(rule, "Sara")
    }

    @Test
    fun repeatedWrongPinsLockTheProfileOut() {
        // A throwaway profile keeps the lockout off the seed profiles, and finally deletes it.
        val id = AccountSteps.createProfile("Locky", pin = "2468")
        try {
            openPicker()
            AccountSteps.awaitTag(rule, "phone-profiles-tile-$id")
            rule.onNodeWithTag("phone-profiles-tile-$id").performClick()
            Session.awaitTag(rule, "phone-pinpad")
            // Tries one to five each give the plain error with no lockout line.
            repeat(5) {
                submitPin("1111")
                rule.onNodeWithTag("phone-pinpad-lockout", useUnmergedTree = true).assertDoesNotExist()
            }
            // The sixth wrong try is the one that must bring the lockout.
            submitPin("1111")
            rule.onNodeWithTag("phone-pinpad-lockout", useUnmergedTree = true).assertExists()
            // Locked keys take no more digits: the right PIN can't be typed.
            typePin(rule, "2468")
            // The picker is still open, because the right PIN was not accepted.
            Session.awaitTag(rule, "phone-profiles-root")
            rule.onNodeWithTag("phone-pinpad-lockout", useUnmergedTree = true).assertExists()
        } finally {
            AccountSteps.deleteProfile(id)
        }
    }

    @Test
    fun createRenameAndDeleteAProfile() {
        try {
            Session.signIn(rule)
            openMy(rule)
            tap(rule, "phone-my-manage-profiles")
            Session.awaitTag(rule, "phone-profiles-manage-add")
            tap(rule, "phone-profiles-manage-add")
            Session.awaitTag(rule, "phone-profiles-editor-name")
            rule.onNodeWithTag("phone-profiles-editor-name").performTextInput("Tester")
            tap(rule, "phone-profiles-editor-save")
            // The editor closing is what shows the save finished. Checking the name before then
            // could see the old list.
            rule.waitUntil(10_000) { rule.onAllNodes(hasTestTag("phone-profiles-editor")).fetchSemanticsNodes().isEmpty() }
            awaitText(rule, "Tester")

            rule.onNodeWithContentDescription("Edit Tester").performClick()
            Session.awaitTag(rule, "phone-profiles-editor-name")
            rule.onNodeWithTag("phone-profiles-editor-name").performTextReplacement("Tester Two")
            tap(rule, "phone-profiles-editor-save")
            rule.waitUntil(10_000) { rule.onAllNodes(hasTestTag("phone-profiles-editor")).fetchSemanticsNodes().isEmpty() }
            // The rename must show in the list once the editor has closed.
            awaitText(rule, "Tester Two")

            rule.onNodeWithContentDescription("Edit Tester Two").performClick()
            tap(rule, "phone-profiles-editor-delete")
            // The delete tag only asks for confirmation. This tap on the Delete button removes the
            // profile.
            rule.onNode(hasText("Delete")).performClick()
            awaitNoText(rule, "Tester Two")
            rule.onNodeWithContentDescription("Edit Tester Two").assertDoesNotExist()
        } finally {
            // The prefix catches both Tester and Tester Two, so cleanup works whichever step the
            // test stopped at.
            AccountSteps.deleteProfilesNamed("Tester")
        }
    }
}
