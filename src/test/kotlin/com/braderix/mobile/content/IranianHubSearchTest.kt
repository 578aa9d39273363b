package com.braderix.mobile.content

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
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
 * The Iranian hub's rows and search. In a JVM of its own: after a test that leaves a search
 * field focused, the next test's app in the same JVM never idles.
 */
@RunWith(RobolectricTestRunner::class)
class IranianHubSearchTest {
    init {
        StandIn.start()
    }

    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    @Test
    fun hubShowsItsRowsAndSearchNarrowsThem() {
        rule.openIranianHub()
        rule.awaitTag("phone-iranian-row-Iranian Series")
        rule.awaitTag("phone-iranian-card-5003")
        rule.awaitTag("phone-iranian-row-Persian Classics")
        rule.awaitTag("phone-iranian-card-5002")

        rule.tap("phone-iranian-search-btn")
        rule.onNodeWithTag("phone-iranian-search-field").performTextInput("Golden")
        rule.await("search results") { rule.ids("phone-iranian-search-card-") == listOf(5001) }
    }
}
