package com.braderix.mobile.livetv

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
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
import org.robolectric.annotation.Config

/** The live tab and the live player against the stand-in's channels (WAV streams). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class LiveTvTest {
    init {
        StandIn.start()
    }

    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    private val server get() = StandIn.server

    @Test
    fun liveTabShowsTheChannelsByCategory() {
        rule.openLiveTab()
        rule.awaitNode(card(11) and inRow("news"))
        rule.awaitNode(card(16) and inRow("news"))
        rule.awaitNode(card(12) and inRow("sports"))
        rule.awaitNode(card(13) and inRow("sports"))
    }

    @Test
    fun aCategoryChipNarrowsTheFeedToAGrid() {
        rule.openLiveTab()
        rule.awaitNode(hasTestTag("phone-live-chips"))
        rule.onNodeWithTag("phone-live-chips").performScrollToNode(hasTestTag("phone-live-chip-sports"))
        rule.onNodeWithTag("phone-live-chip-sports").performClick()
        rule.waitUntil(5_000) { rule.gridIds() == listOf(12, 13) }
    }

    @Test
    fun aChannelPlays() {
        play(11, "news")
        // The health beacon goes only once the player reports READY.
        rule.waitUntil(20_000) { Session.tick(250); server.calls.any { it.startsWith("POST /api/livetv/playback-ok?channel_id=11&") } }
    }

    @Test
    fun aFailingFirstUrlMovesToTheNext() {
        // Channel 16 leads with a URL that answers 404; its alternative is the working stream.
        play(16, "news")
        rule.dump {
            rule.waitUntil(30_000) {
                Session.tick(250)
                server.calls.any { it.startsWith("POST /api/livetv/playback-ok?channel_id=16&") && "tone.wav" in it }
            }
        }
        assertTrue(server.calls.any { it.startsWith("GET /media/dead.wav?k=ch16") })
    }

    @Test
    fun zapMovesToTheNextChannelOfTheRow() {
        // Sports holds 12 and 13: next from 13 wraps to 12, where the whole list would go on to 14.
        play(13, "sports")
        rule.dump { rule.waitUntil(10_000) { Session.tick(250); showControls(); titleIs("World Sports") } }
        rule.onNodeWithTag("phone-live-player-next").performClick()
        rule.dump { rule.waitUntil(10_000) { Session.tick(250); showControls(); titleIs("KT Sport") } }
    }

    @Test
    fun aChannelWhoseUrlsAllFailIsReportedAndPlaysTheFreshUrl() {
        // Channel 17 lists only a URL that answers 404; once it has failed a whole cycle, the
        // report's answer from the stand-in is a fresh URL, which plays.
        play(17, "news")
        rule.dump {
            rule.waitUntil(30_000) { Session.tick(250); server.calls.any { it.startsWith("POST /api/livetv/report?channel_id=17&") && "dead.wav" in it } }
            // The fresh stream loads in real time: a faster looper clock would run out its 3 s stall timeout first.
            rule.waitUntil(30_000) {
                Session.tick(20)
                server.calls.any { it.startsWith("POST /api/livetv/playback-ok?channel_id=17&") && "ch17-fresh" in it }
            }
        }
    }

    @Test
    fun theGuidePlaysAnotherChannelAndTogglesAFavourite() {
        play(11, "news")
        rule.dump { rule.waitUntil(10_000) { Session.tick(250); showControls(); titleIs("KT News") } }
        rule.onNodeWithTag("phone-live-player-guide").performClick()
        rule.awaitNode(hasTestTag("phone-live-guide-row-12"))
        // The stand-in keeps favourites for the whole run: the second tap takes 15 back off.
        for (badge in listOf("Remove from favorites", "Add to favorites")) {
            rule.onNodeWithTag("phone-live-guide-fav-15").performClick()
            rule.dump { rule.waitUntil(10_000) { rule.onAllNodes(hasTestTag("phone-live-guide-fav-15") and hasContentDescription(badge)).fetchSemanticsNodes().isNotEmpty() } }
        }
        rule.onNodeWithTag("phone-live-guide-row-12").performClick()
        rule.dump { rule.waitUntil(10_000) { Session.tick(250); showControls(); titleIs("KT Sport") } }
    }

    private fun titleIs(name: String) =
        rule.onAllNodes(hasTestTag("phone-live-player-title") and hasText(name), true).fetchSemanticsNodes().isNotEmpty()

    private fun showControls() {
        if (rule.onAllNodes(hasTestTag("phone-live-player-next")).fetchSemanticsNodes().isEmpty()) {
            rule.onNodeWithTag("phone-live-player-gestures").performClick()
        }
    }

    private fun play(id: Int, row: String) {
        rule.openLiveTab()
        rule.awaitNode(card(id) and inRow(row))
        rule.onNode(card(id) and inRow(row)).performClick()
        Session.awaitTag(rule, "phone-live-player-root")
    }
}

