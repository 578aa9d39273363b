/*
 * Opens the Iranian hub from home and checks two things: its all-movies catalog grid pages in
 * titles from that category only, and a hub card opens its title's detail.
 */
package com.braderix.mobile.content

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.braderix.mobile.MainActivity
import com.braderix.mobile.shell.SignedOut
import com.braderix.mobile.testing.StandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Iranian hub's catalog grid and detail, opened from home. */
@RunWith(RobolectricTestRunner::class)
class IranianHubTest {
    init {
        StandIn.start()
    }

    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    @Test
    fun aRowsCatalogListsOnlyItsCategoryAndAppendsTheNextPage() {
        rule.openIranianHub()
        rule.awaitTag("phone-iranian-row-all-iranian-movie")
        // The cap is set only after the hub's rows have loaded, so they load at full size; from
        // here each page holds one title.
        StandIn.server.setPageCap(1)
        try {
            rule.tap("phone-iranian-row-all-iranian-movie")
            rule.awaitTag("phone-iranian-catalog-grid")
            // One title a page: the newest Iranian movie, then the next page's.
            rule.await("second page") { rule.ids("phone-iranian-catalog-card-") == listOf(5005, 5001) }
        } finally {
            // Runs even when the wait fails, so the cap does not outlive this test.
            StandIn.server.setPageCap(null)
        }
    }

    @Test
    fun aCardOpensItsTitle() {
        rule.openIranianHub()
        rule.tap("phone-iranian-card-5001")
        // The detail is recognised by the title's description text.
        rule.await("detail") { rule.shows("A farmer bets his harvest.") }
    }
}
