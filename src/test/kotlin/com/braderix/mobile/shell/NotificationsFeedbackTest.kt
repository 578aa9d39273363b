package com.braderix.mobile.shell

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onChild
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.braderix.mobile.MainActivity
import com.braderix.mobile.testing.Session
import com.braderix.mobile.testing.StandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Notifications (list, unread marks and count, mark read) and feedback. */
@RunWith(RobolectricTestRunner::class)
class NotificationsFeedbackTest {
    init {
        StandIn.start()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    @After
    fun restoreReadMarks() {
        StandIn.server.resetNotifications()
    }

    private fun count(tag: String) = rule.onAllNodes(hasTestTag(tag), useUnmergedTree = true).fetchSemanticsNodes().size

    private fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    private fun openMy(item: String) {
        Session.awaitTag(rule, "phone-home-feed")
        rule.onNodeWithTag("phone-nav-tab-my").performClick()
        Session.awaitTag(rule, item)
        rule.onNodeWithTag(item).performScrollTo().performClick()
    }

    private fun assertMyCount(text: String) {
        Session.awaitTag(rule, "phone-my-notifications")
        rule.waitUntil(10_000) {
            runCatching {
                rule.onNodeWithTag("phone-my-notifications-badge", useUnmergedTree = true).onChild().assertTextEquals(text)
            }.isSuccess
        }
    }

    @Test
    fun unreadMarksAndCountFollowMarkingRead() {
        Session.signIn(rule)
        Session.awaitTag(rule, "phone-nav-my-badge")
        openMy("phone-my-notifications")
        Session.awaitTag(rule, "phone-notif-row-3")
        assertTrue(count("phone-notif-unread-dot-1") == 1 && count("phone-notif-unread-dot-2") == 1)
        rule.onAllNodes(hasTestTag("phone-notif-unread-dot-3"), useUnmergedTree = true).assertCountEquals(0)
        // Its link opens the title; the row is read from then on.
        rule.onNodeWithTag("phone-notif-row-1").performClick()
        Session.awaitTag(rule, "phone-detail-root")
        back()
        Session.awaitTag(rule, "phone-notif-row-1")
        rule.onAllNodes(hasTestTag("phone-notif-unread-dot-1"), useUnmergedTree = true).assertCountEquals(0)
        back()
        assertMyCount("1")
        rule.onNodeWithTag("phone-my-notifications").performScrollTo().performClick()
        Session.awaitTag(rule, "phone-notif-markall")
        rule.onNodeWithTag("phone-notif-markall").performClick()
        rule.waitUntil(10_000) { count("phone-notif-unread-dot-2") == 0 }
        rule.onNodeWithTag("phone-notif-markall").assertIsNotEnabled()
        back()
        Session.awaitTag(rule, "phone-my-notifications")
        rule.waitUntil(10_000) { count("phone-my-notifications-badge") == 0 && count("phone-nav-my-badge") == 0 }
    }

    @Test
    fun feedbackNeedsAMessageThenIsStored() {
        Session.signIn(rule)
        openMy("phone-my-settings")
        Session.awaitTag(rule, "phone-settings-feedback")
        rule.onNodeWithTag("phone-settings-feedback").performScrollTo().performClick()
        Session.awaitTag(rule, "phone-feedback-root")
        rule.onNodeWithTag("phone-feedback-submit").assertIsNotEnabled()
        rule.onNodeWithTag("phone-feedback-message").performTextInput("Subtitles drift after a seek")
        rule.onNodeWithTag("phone-feedback-chip-playback").performClick()
        rule.onNodeWithTag("phone-feedback-submit").assertIsEnabled().performClick()
        Session.awaitTag(rule, "phone-feedback-success")
        rule.onNodeWithTag("phone-feedback-success").assertTextEquals("Sent. We're on it.")
        assertTrue(StandIn.server.feedback.any { it["category"] == "playback" && it["message"] == "Subtitles drift after a seek" })
    }
}
