package com.braderix.mobile.livetv

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.braderix.mobile.MainActivity
import com.braderix.mobile.testing.Session
import com.braderix.mobile.testing.StandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import org.robolectric.annotation.Config

/** Issue 16: the live tab and the live player against the stand-in's channels (WAV streams). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class LiveTvTest {
    init {
        StandIn.start()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    private val server get() = StandIn.server

    @Test
    fun liveTabShowsTheChannelsByCategory() {
        openLiveTab()
        awaitNode(card(11) and inRow("news"))
        awaitNode(card(16) and inRow("news"))
        awaitNode(card(12) and inRow("sports"))
        awaitNode(card(13) and inRow("sports"))
    }

    @Test
    fun aFavouriteTogglesAndStaysToggledOnReload() {
        openLiveTab()
        awaitNode(card(13) and inRow("sports"))
        rule.onNode(card(13) and inRow("sports")).performTouchInput { longClick() }
        try {
            awaitNode(card(13) and inRow("Favorites"))
            val loads = server.calls.count { it == "GET /api/livetv/favorites" }
            rule.onNodeWithTag("phone-live-feed").performTouchInput { swipeDown(startY = top + 5f, endY = bottom) }
            rule.waitUntil(10_000) { server.calls.count { it == "GET /api/livetv/favorites" } > loads }
            rule.waitForIdle()
            awaitNode(card(13) and inRow("Favorites"))
        } finally {
            // The stand-in keeps favourites for the whole run: toggle it back through the app.
            awaitNode(card(13) and inRow("Favorites"))
            rule.onNode(card(13) and inRow("Favorites")).performTouchInput { longClick() }
            awaitNode(card(13) and inRow("sports"))
        }
    }

    @Test
    fun aChannelPlays() {
        play(11)
        // The health beacon goes only once the player reports READY.
        rule.waitUntil(20_000) { tick(); server.calls.any { it.startsWith("POST /api/livetv/playback-ok?channel_id=11&") } }
    }

    @Test
    fun aFailingFirstUrlMovesToTheNextAndIsReported() {
        val reports = server.calls.count { it == "POST /api/errors/report" }
        play(16)
        rule.waitUntil(30_000) {
            tick()
            server.calls.any { it.startsWith("POST /api/livetv/playback-ok?channel_id=16&") && "tone.wav" in it }
        }
        rule.waitUntil(10_000) { tick(); server.calls.count { it == "POST /api/errors/report" } > reports }
    }

    @Test
    fun zapMovesToTheNextChannelOfTheRow() {
        play(12)
        awaitNode(hasTestTag("phone-live-player-title") and hasText("KT Sport"))
        if (rule.onAllNodes(hasTestTag("phone-live-player-next")).fetchSemanticsNodes().isEmpty()) {
            rule.onNodeWithTag("phone-live-player-gestures").performClick()
        }
        rule.onNodeWithTag("phone-live-player-next").performClick()
        rule.waitUntil(10_000) { tick(); rule.onAllNodes(hasText("World Sports"), true).fetchSemanticsNodes().isNotEmpty() }
        if (rule.onAllNodes(hasTestTag("phone-live-player-title")).fetchSemanticsNodes().isEmpty()) {
            rule.onNodeWithTag("phone-live-player-gestures").performClick()
        }
        awaitNode(hasTestTag("phone-live-player-title") and hasText("World Sports"))
    }

    // ── helpers ──

    /** The view model's timers and the player's retries run on the main looper's clock: move it on. */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))

    /** Signs in unless the app kept the session of an earlier test in this JVM. */
    private fun signIn() {
        val login = hasTestTag("phone-login-username")
        rule.waitUntil(15_000) { rule.onAllNodes(login).fetchSemanticsNodes().isNotEmpty() || rule.onAllNodes(hasTestTag("phone-nav-tab-home")).fetchSemanticsNodes().isNotEmpty() }
        if (rule.onAllNodes(login).fetchSemanticsNodes().isNotEmpty()) Session.signIn(rule)
    }

    private fun card(id: Int) = hasTestTag("phone-live-card-$id")

    private fun inRow(title: String) = hasAnyAncestor(hasTestTag("phone-live-row-$title"))

    private fun awaitNode(m: androidx.compose.ui.test.SemanticsMatcher) = dump {
        rule.waitUntil(10_000) { rule.onAllNodes(m, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun <T> dump(block: () -> T): T = try { block() } catch (e: Throwable) {
        println("DUMP " + rule.onRoot(useUnmergedTree = true).printToString()); println("CALLS " + server.calls.takeLast(40)); throw e
    }

    private fun openLiveTab() {
        dump { signIn() }
        Session.awaitTag(rule, "phone-nav-tab-live")
        rule.onNodeWithTag("phone-nav-tab-live").performClick()
        dump { Session.awaitTag(rule, "phone-live-feed") }
    }

    private fun play(id: Int) {
        openLiveTab()
        awaitNode(card(id))
        rule.onAllNodes(card(id))[0].performClick()
        Session.awaitTag(rule, "phone-live-player-root")
    }
}
