package com.braderix.mobile.content

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import com.braderix.mobile.MainActivity
import com.braderix.mobile.testing.Session
import com.braderix.mobile.testing.StandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 11: a series' detail with its seasons and episodes, play from there, and the watchlist. */
@RunWith(RobolectricTestRunner::class)
class DetailWatchlistTest {
    init {
        StandIn.start()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    /** Opens Silk Line (series 201: seasons of 3 and 2 episodes) from the home feed. */
    private fun openSilkLine() {
        Session.signIn(rule)
        rule.tap("phone-home-card-201")
        rule.awaitTag("phone-detail-play")
    }

    private fun scrollDetailTo(tag: String) {
        rule.onAllNodes(hasScrollAction() and hasAnyAncestor(hasTestTag("phone-detail-root"))).onFirst()
            .performScrollToNode(hasTestTag(tag))
    }

    private fun episodes() = rule.tags("phone-detail-episode-").map { it.removePrefix("phone-detail-episode-") }

    @Test
    fun playingAnEpisodeOpensThePlayerOnIt() {
        openSilkLine()
        scrollDetailTo("phone-detail-season-chip-2")
        rule.tap("phone-detail-season-chip-2")
        scrollDetailTo("phone-detail-episode-2-2")
        rule.tap("phone-detail-episode-2-2")
        rule.awaitTag("phone-player-root")
        rule.await("the player on S2·E2", 15_000) { rule.shows("S2·E2 · Ashes") }
    }

}
