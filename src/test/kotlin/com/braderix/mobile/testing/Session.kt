package com.braderix.mobile.testing

import android.os.Looper
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** The stand-in's seed account: three profiles, Sara's locked with PIN 1234, and a kids profile. */
object Session {
    const val USERNAME = "demo"
    const val PASSWORD = "demo1234"
    const val OWNER_PROFILE = 1

    /** Signs in through the log-in screen and picks [profileId] on the profile sheet. */
    fun signIn(rule: ComposeTestRule, profileId: Int = OWNER_PROFILE) {
        rule.waitUntil(10_000) { rule.onAllNodes(hasTestTag("phone-login-username")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithTag("phone-login-username").performTextInput(USERNAME)
        rule.onNodeWithTag("phone-login-password").performTextInput(PASSWORD)
        rule.onNodeWithTag("phone-login-submit").performClick()
        val item = "phone-login-profile-item-$profileId"
        rule.waitUntil(10_000) { rule.onAllNodes(hasTestTag(item)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithTag(item).performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasTestTag("phone-login-root")).fetchSemanticsNodes().isEmpty() }
    }

    /** Waits until a node with [tag] shows. */
    fun awaitTag(rule: ComposeTestRule, tag: String, timeoutMs: Long = 10_000) {
        rule.waitUntil(timeoutMs) { rule.onAllNodes(hasTestTag(tag), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Moves the main looper's clock on: view-model delays, timers and the answers they wait on run on
     * it, and a paused Robolectric looper doesn't run them by itself.
     */
    fun tick(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
