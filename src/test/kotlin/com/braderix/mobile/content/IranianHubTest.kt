package com.braderix.mobile.content

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.braderix.mobile.MainActivity
import com.braderix.mobile.shell.SignedOut
import com.braderix.mobile.testing.Session
import com.braderix.mobile.testing.StandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 14: the Iranian hub (rows, search) and its catalog grid, opened from home. */
@RunWith(RobolectricTestRunner::class)
class IranianHubTest {
    init {
        StandIn.start()
    }

    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    private fun openHub() {
        Session.signIn(rule)
        rule.awaitTag("phone-home-browse-chips")
        rule.onNodeWithText("Iranian").performClick()
        rule.awaitTag("phone-iranian-feed")
    }

    @Test
    fun hubShowsItsRowsAndSearchNarrowsThem() {
        openHub()
        rule.awaitTag("phone-iranian-row-Iranian Series")
        rule.awaitTag("phone-iranian-card-5003")
        rule.awaitTag("phone-iranian-row-Persian Classics")
        rule.awaitTag("phone-iranian-card-5002")

        rule.tap("phone-iranian-search-btn")
        rule.onNodeWithTag("phone-iranian-search-field").performTextInput("Golden")
        rule.await("search results") { rule.ids("phone-iranian-search-card-") == listOf(5001) }
    }

    @Test
    fun aRowsCatalogListsOnlyItsCategoryAndAppendsTheNextPage() {
        openHub()
        rule.awaitTag("phone-iranian-row-all-iranian-movie")
        StandIn.server.setPageCap(1)
        try {
            rule.tap("phone-iranian-row-all-iranian-movie")
            rule.awaitTag("phone-iranian-catalog-grid")
            // One title a page: the newest Iranian movie, then the next page's.
            rule.await("second page") { rule.ids("phone-iranian-catalog-card-") == listOf(5005, 5001) }
        } finally {
            StandIn.server.setPageCap(null)
        }
    }

    @Test
    fun aCardOpensItsTitle() {
        openHub()
        rule.tap("phone-iranian-card-5001")
        rule.await("detail") { rule.shows("A farmer bets his harvest.") }
    }
}
