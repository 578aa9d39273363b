/*
 * Drives a series' detail page and the watchlist through the running app under Robolectric,
 * against the StandIn server. The season tests open series 201, scroll the detail list to its
 * season chips so episode rows compose, and then read the episodes from their test tags. The
 * watchlist test adds two titles from their own pages and checks that both reach My List. It then
 * removes one from the long-press sheet and confirms the removal on the server, on screen and
 * after a reload.
 */
package com.braderix.mobile.content

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performTouchInput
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

/** A series' detail with its seasons and episodes, play from there, and the watchlist. */
@RunWith(RobolectricTestRunner::class)
class DetailWatchlistTest {
    init {
        StandIn.start()
    }

    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    /**
     * Maps each composed episode tag to its "season-episode" suffix in layout order, so
     * "phone-detail-episode-1-2" gives "1-2"; rows that are not composed yet are missing from the
     * list.
     */
    private fun episodes() = rule.tags("phone-detail-episode-").map { it.removePrefix("phone-detail-episode-") }

    @Test
    fun switchingSeasonChangesTheEpisodeList() {
        rule.openSilkLine()
        // Index 2 is the season chips row, so this composes the chips and the first episodes below
        // them.
        rule.detailList().performScrollToIndex(2)
        rule.await("season 1's episodes") { episodes() == listOf("1-1", "1-2", "1-3") }
        rule.tap("phone-detail-season-chip-2")
        rule.await("season 2's episodes") { episodes() == listOf("2-1", "2-2") }
    }

    @Test
    fun playingAnEpisodeOpensThePlayerOnIt() {
        rule.openSilkLine()
        rule.detailList().performScrollToIndex(2)
        rule.tap("phone-detail-season-chip-2")
        // Brings the row keyed "2-2" into composition; otherwise tap's wait for its tag could time
        // out.
        rule.detailList().performScrollToKey("2-2")
        rule.tap("phone-detail-episode-2-2")
        rule.awaitTag("phone-player-root")
        rule.await("the player on S2·E2", 15_000) { rule.shows("S2·E2 · Ashes") }
    }

    @Test
    fun titlesAddedFromTheirPagesAreListedAndARemovalSticks() {
        Session.signIn(rule)
        // Movie 101 is opened from the movies row and series 202 from the series row.
        for ((row, id) in listOf("movies" to 101, "series" to 202)) {
            // The scroll throws while the row is not in the feed yet, so it is retried until it
            // succeeds.
            rule.await("the $row row") { runCatching { rule.onNodeWithTag("phone-home-feed").performScrollToKey(row) }.isSuccess }
            // Counts the watchlist reads so far, so the next wait can tell when the page makes its
            // own read.
            val checks = StandIn.server.calls.count { it == "GET /api/user/watchlist" }
            rule.tap("phone-home-card-$id")
            // The page asks for the watchlist once it shows; a tap before that answer lands is undone by it.
            rule.await("the page's watchlist check") { StandIn.server.calls.count { it == "GET /api/user/watchlist" } > checks }
            // Gives about 200 ms more (ten 20 ms sleeps, each after a tick) for that read's answer
            // to land before the tap.
            repeat(10) { Session.tick(); Thread.sleep(20) }
            rule.tap("phone-detail-watchlist")
            rule.await("$id added") { id in StandIn.server.watchlist && rule.shows("Remove from My List") }
            rule.tap("phone-detail-back")
        }
        rule.tap("phone-nav-tab-my")
        rule.tap("phone-my-watchlist")
        rule.awaitTag("phone-watchlist-grid")
        rule.await("both titles") { rule.shows("Tehran Kitchen") && rule.shows("The Last Orchard") }

        rule.onNodeWithContentDescription("The Last Orchard", useUnmergedTree = true).performTouchInput { longClick() }
        rule.tap("phone-watchlist-sheet-remove")
        // Exactly [202]: 101 is gone and 202 is kept.
        rule.await("removed on the server") { StandIn.server.watchlist == listOf(202) }
        rule.await("removed on screen") { !rule.shows("The Last Orchard") }

        // A fresh visit reloads from the server.
        rule.onNodeWithContentDescription("Back").performClick()
        rule.tap("phone-my-watchlist")
        rule.await("reloaded list") { rule.shows("Tehran Kitchen") }
        // Checked only after the reload shows Tehran Kitchen, so a list that is still loading
        // cannot pass.
        assertEquals(false, rule.shows("The Last Orchard"))
    }
}
