/*
 * Covers the long-press sheet on home cards, with a tall screen so the first rows compose without
 * scrolling. Watch progress is posted for 101 and 102 before sign-in, so both can show in Continue
 * Watching. The test removes 102 from that row and adds the recommended 201 to My List. It then
 * pulls to refresh and checks the reloaded feed.
 */
package com.braderix.mobile.content

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.braderix.mobile.MainActivity
import com.braderix.mobile.account.AccountSteps
import com.braderix.mobile.shell.SignedOut
import com.braderix.mobile.testing.Session
import com.braderix.mobile.testing.StandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A home card's long-press sheet, on a screen tall enough for the first rows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class HomeCardSheetTest {
    init {
        StandIn.start()
    }

    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    /**
     * A card matches only inside the given row key, because the same title can also appear in
     * other rows.
     */
    private fun card(id: Int, row: String) = hasTestTag("phone-home-card-$id") and hasAnyAncestor(hasTestTag("phone-home-row-$row"))

    /**
     * Only composed nodes count, so a card that is scrolled out of view reads as absent.
     */
    private fun showsCard(id: Int, row: String) = rule.onAllNodes(card(id, row), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun aContinueCardRemovedStaysGoneAndAPosterAddedJoinsMyList() {
        for (id in listOf(101, 102)) {
            // Five of twenty seconds watched leaves each title part-way through.
            AccountSteps.call("POST", "api/user/watch/progress", """{"content_id":$id,"position_seconds":5,"duration_seconds":20,"source":"content"}""")
        }
        Session.signIn(rule)
        rule.await("102 in Continue Watching") { showsCard(102, CONTINUE) }
        // The long press opens the card's sheet; its remove action is tapped next.
        rule.onNode(card(102, CONTINUE)).performTouchInput { longClick() }
        rule.tap("phone-home-sheet-remove")
        rule.await("102 gone") { !showsCard(102, CONTINUE) }

        rule.await("201 recommended") { showsCard(201, RECS) }
        rule.onNode(card(201, RECS)).performTouchInput { longClick() }
        rule.tap("phone-home-sheet-add")
        // Both the server's watchlist and the on-screen confirmation must agree.
        rule.await("201 on My List") { StandIn.server.watchlist == listOf(201) && rule.shows("Added to My List") }

        // A refresh reloads the feed from the server: 201 shows in the My List row, 102 stays gone.
        rule.onNodeWithTag("phone-home-feed").performTouchInput { swipeDown(startY = top + 5f, endY = bottom) }
        rule.await("the refreshed feed") { showsCard(201, "My List") }
        // 101 still shows after the refresh, so only the removed card is gone, not the whole row.
        assertTrue(showsCard(101, CONTINUE))
        assertFalse(showsCard(102, CONTINUE))
    }

    /**
     * The row keys that card tags are nested under.
     */
    private companion object {
        const val CONTINUE = "continue_watching"
        const val RECS = "Recommended For You"
    }
}
