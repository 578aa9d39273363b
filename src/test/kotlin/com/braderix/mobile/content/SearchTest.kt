package com.braderix.mobile.content

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import com.braderix.mobile.MainActivity
import com.braderix.mobile.shell.SignedOut
import com.braderix.mobile.testing.Session
import com.braderix.mobile.testing.StandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A query's merged results, its category filter and the recent searches. In a class (and so
 * a JVM) of its own: it ends with the search field focused, and the next test's app in the same JVM then
 * never idles.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    init {
        StandIn.start()
    }

    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    private fun search(query: String) {
        rule.tap("phone-nav-tab-search")
        rule.awaitTag("phone-search-field")
        rule.onNodeWithTag("phone-search-field").performTextInput(query)
    }

    @Test
    fun aQueryShowsItsMatchesByCategoryAndIsKeptAsRecent() {
        Session.signIn(rule)
        search("he")
        // The Iranian (g10) match comes first, then the catalog's: The Tailor, The Last Orchard, Tehran Kitchen.
        rule.await("merged results") { rule.ids("phone-search-card-") == listOf(5002, 101, 202) }
        rule.tap("phone-search-chip-series")
        rule.await("series only") { rule.ids("phone-search-card-") == listOf(202) }

        rule.onNodeWithTag("phone-search-field").performImeAction()
        rule.tap("phone-search-clear")
        rule.awaitTag("phone-search-recent-0")
        rule.onNodeWithTag("phone-search-recent-0").assertTextEquals("he")
    }
}
