package com.braderix.mobile.content

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.braderix.mobile.MainActivity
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

    @get:Rule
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
    fun catalogListsOnlyItsCategoryAndAppendsTheSecondPage() {
        StandIn.server.setPageCap(1)
        try {
            openHub()
            rule.tap("phone-iranian-row-all-iranian-movie")
            // Iranian movies, newest first, one per page: 5005 then 5001, and no other category's.
            rule.await("two pages of iranian movies") { rule.ids("phone-iranian-catalog-card-") == listOf(5005, 5001) }
            val calls = StandIn.server.calls.filter { it.startsWith("GET /api/g10/catalog?") && "page=2" in it }
            assertTrue(calls.toString(), calls.any { "category=iranian" in it && "content_type=movie" in it })

            rule.tap("phone-iranian-catalog-card-5005")
            rule.awaitTag("phone-detail-title")
            rule.await("detail of Caspian Wind") { rule.shows("Caspian Wind") }
        } finally {
            StandIn.server.setPageCap(null)
        }
    }
}
