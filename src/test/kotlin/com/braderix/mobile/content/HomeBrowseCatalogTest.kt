/*
 * Checks home, a browse page and the movie catalog as a signed-in user sees them against the
 * StandIn server. Most steps scroll a lazy feed to an item key and then wait for a card's tag
 * inside a row's tag, because rows and cards compose only near the viewport. One test asks the
 * app's own Coil loader for a poster URL. The catalog test caps the server's page size to force
 * paging, then resets the cap before it filters by genre and sorts.
 */
package com.braderix.mobile.content

import androidx.compose.ui.test.assertContentDescriptionEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import coil3.SingletonImageLoader
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import com.braderix.mobile.MainActivity
import com.braderix.mobile.shell.SignedOut
import com.braderix.mobile.testing.Session
import com.braderix.mobile.testing.StandIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The home rows, a browse page, and the catalog's paging, genre filter and sort. */
@RunWith(RobolectricTestRunner::class)
class HomeBrowseCatalogTest {
    init {
        StandIn.start()
    }

    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    /**
     * Matches the card only inside the given row, since one title's card tag can repeat across
     * rows.
     */
    private fun inRow(row: String, card: String) = hasTestTag(card) and hasAnyAncestor(hasTestTag(row))

    /** Scrolls the lazy [list] to the item with [key] and waits until [card] shows inside [row]. */
    private fun awaitInRow(list: String, key: Any, row: String, card: String) {
        // The scroll must come first: the row is not composed until it nears the viewport, so the
        // wait alone could time out.
        rule.onNodeWithTag(list).performScrollToKey(key)
        rule.await("$card in $row") { rule.onAllNodes(inRow(row, card), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun homeShowsTheStandInRowsAndOpensATitle() {
        Session.signIn(rule)
        // Recommendations lead (best rated first), then the server's rows with the live row filled with channels.
        rule.awaitTag("phone-home-row-Recommended For You")
        awaitInRow("phone-home-feed", "Recommended For You", "phone-home-row-Recommended For You", "phone-home-card-201")
        awaitInRow("phone-home-feed", "newly_added", "phone-home-row-newly_added", "phone-home-card-106")
        // The live row has its own row tag, and its cards use the live-card tag with a channel id.
        awaitInRow("phone-home-feed", "live", "phone-home-live-row", "phone-live-card-11")
        awaitInRow("phone-home-feed", "series", "phone-home-row-series", "phone-home-card-202")
        awaitInRow("phone-home-feed", "iranian", "phone-home-row-iranian", "phone-home-card-105")
        val card = rule.onNode(inRow("phone-home-row-iranian", "phone-home-card-105"), useUnmergedTree = true)
        // The card's content description carries the title, which is what the detail check below
        // looks for.
        card.assertContentDescriptionEquals("Hamoun Road")

        card.performClick()
        rule.awaitTag("phone-detail-title")
        rule.await("detail of Hamoun Road") { rule.shows("Hamoun Road") }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Coil decodes with ImageDecoder, which only native graphics implement
    fun aHomePosterLoadsThroughTheAppsImageLoader() {
        Session.signIn(rule)
        rule.awaitTag("phone-home-card-201")
        // The poster URL the stand-in's home feed gives title 201, asked of the loader the cards draw with.
        val activity = rule.activity
        // runBlocking waits for the loader to finish, and the result is either a success or an
        // error result.
        val result = runBlocking {
            SingletonImageLoader.get(activity).execute(ImageRequest.Builder(activity).data("${StandIn.server.baseUrl}media/image.png?k=201").build())
        }
        // On failure, the message shows the error's throwable; for any other result type it reads
        // "null".
        assertTrue("${(result as? ErrorResult)?.throwable}", result is SuccessResult)
    }

    @Test
    fun aBrowsePageShowsOnlyItsRows() {
        Session.signIn(rule)
        rule.awaitTag("phone-home-browse-chips")
        rule.onNodeWithText("series").performClick()
        rule.awaitTag("phone-browse-row-newly_added")
        // Cards repeat across rows, so the ids are made distinct, and sorting removes the
        // dependence on layout order; only 201 and 202 may appear.
        assertEquals(listOf(201, 202), rule.ids("phone-browse-card-").distinct().sorted())
        awaitInRow("phone-browse-feed", "genre_comedy", "phone-browse-row-genre_comedy", "phone-browse-card-202")
    }

    @Test
    fun catalogPagesWhileTheEndIsInViewThenFiltersByGenreAndSorts() {
        // Limits the server to two titles a page; the finally block below removes the cap even if
        // a wait fails.
        StandIn.server.setPageCap(2)
        try {
            Session.signIn(rule)
            rule.awaitTag("phone-home-browse-chips")
            rule.onNodeWithText("movies").performClick()
            rule.tap("phone-browse-grid-movies")
            // Two titles a page: each page leaves the end in view, so the next is asked for without a scroll.
            rule.await("all six movies") { rule.ids("phone-catalog-card-").sorted() == (101..106).toList() }
            // Six movies at two a page take three pages, so a catalog call with page=3 must have
            // been made.
            assertTrue(StandIn.server.calls.any { it.startsWith("GET /api/catalog?") && "type=movie" in it && "page=3" in it })
        } finally {
            StandIn.server.setPageCap(null)
        }
        // Opens the filter and sort sheet.
        rule.onNodeWithContentDescription("Filter & sort").performClick()
        rule.tap("phone-catalog-genre-drama")
        // Drama narrows the grid to 101 and 105, newest first.
        rule.await("drama, newest first") { rule.ids("phone-catalog-card-") == listOf(101, 105) }
        rule.tap("phone-catalog-sort-oldest")
        // The same two titles in reverse order.
        rule.await("drama, oldest first") { rule.ids("phone-catalog-card-") == listOf(105, 101) }
    }
}
