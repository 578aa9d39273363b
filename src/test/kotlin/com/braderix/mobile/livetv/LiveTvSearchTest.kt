package com.braderix.mobile.livetv

import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.braderix.mobile.MainActivity
import com.braderix.mobile.shell.SignedOut
import com.braderix.mobile.testing.StandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The live tab's search. In a class (and so a JVM) of its own: after text is typed there,
 * the next test's app in the same JVM stays on the splash.
 */
@RunWith(RobolectricTestRunner::class)
class LiveTvSearchTest {
    init {
        StandIn.start()
    }

    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    @Test
    fun searchNarrowsTheFeedToTheMatchingChannels() {
        rule.openLiveTab()
        rule.onNodeWithTag("phone-live-search-btn").performClick()
        rule.awaitNode(hasTestTag("phone-live-search-field"))
        rule.onNodeWithTag("phone-live-search-field").performTextInput("sport")
        rule.waitUntil(5_000) { rule.gridIds() == listOf(12, 13) }
    }
}
