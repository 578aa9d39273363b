/*
 * Tests the requests flow as a signed-in user. A search with no match offers a request, and the
 * stored request then shows on the open requests list. A vote on request 1 raises its count on the
 * server and on its button. Each check reads the StandIn server's stored requests directly.
 */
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

/** A search that finds nothing offers a request; title requests and votes (SearchTest: a query). */
@RunWith(RobolectricTestRunner::class)
class SearchRequestsTest {
    init {
        StandIn.start()
    }

    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    /**
     * Opens the search tab and types the query without submitting it.
     */
    private fun search(query: String) {
        rule.tap("phone-nav-tab-search")
        rule.awaitTag("phone-search-field")
        rule.onNodeWithTag("phone-search-field").performTextInput(query)
    }

    private fun openRequests() {
        rule.tap("phone-nav-tab-my")
        rule.tap("phone-my-requests")
        rule.awaitTag("phone-requests-list")
    }

    /**
     * Throws if no request has that id; the count comes back untyped, so callers cast it.
     */
    private fun voteCount(requestId: Int) =
        StandIn.server.requests.first { it["id"] == requestId }["vote_count"]

    @Test
    fun aMissOffersTheRequestWhichThenShowsAmongOpenRequests() {
        Session.signIn(rule)
        search("Moonlit Caravan")
        rule.tap("phone-search-request-cta")
        rule.await("request stored") { StandIn.server.requests.any { it["title"] == "Moonlit Caravan" } }
        // The server-assigned id builds the row's tag for the scroll below.
        val id = StandIn.server.requests.first { it["title"] == "Moonlit Caravan" }["id"]

        openRequests()
        // The requests list is lazy, so the row must be scrolled into composition before its text
        // can be found.
        rule.scrollTo("phone-requests-list", "phone-requests-row-$id")
        assertEquals(true, rule.shows("Moonlit Caravan"))
    }

    @Test
    fun aVoteRaisesThatRequestsCount() {
        Session.signIn(rule)
        openRequests()
        val before = voteCount(1) as Int
        rule.tap("phone-requests-vote-1")
        // The count must rise by exactly one, so one tap stores one vote.
        rule.await("vote stored") { voteCount(1) == before + 1 }
        rule.await("count shown") {
            // The new count must be text inside that request's vote button itself.
            rule.onAllNodes(hasText("${before + 1}") and hasAnyAncestor(hasTestTag("phone-requests-vote-1")), useUnmergedTree = true)
                .fetchSemanticsNodes().isNotEmpty()
        }
    }
}
