package com.braderix.mobile.player

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.braderix.mobile.MainActivity
import com.braderix.mobile.testing.Session
import com.braderix.mobile.testing.StandIn
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

/** Issue 15: the video player, opened from the app's own screens, against the stand-in's WAV streams. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    init {
        StandIn.start()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    private val server get() = StandIn.server

    @After
    fun forgetProgress() {
        server.setStreamBroken(BROKEN, false)
        for (id in listOf(MOVIE, SERIES, BROKEN)) api("POST", "api/user/continue-watching/remove", """{"content_id":$id,"source":"content"}""")
    }

    @Test
    fun opensATitleAtItsSavedPosition() {
        saveProgress(MOVIE, null, 7)
        openFromContinueWatching(MOVIE)
        showControls()
        rule.waitUntil(10_000) { elapsedSeconds() in 7..9 }
    }

    @Test
    fun leavingSavesTheNewPositionThatTheStandInReturns() {
        saveProgress(MOVIE, null, 3)
        openFromContinueWatching(MOVIE)
        showControls()
        rule.waitUntil(10_000) { elapsedSeconds() >= 3 }
        rule.onNodeWithTag("phone-player-ffw10").performClick()
        rule.waitUntil(5_000) { elapsedSeconds() >= 13 }
        rule.onNodeWithTag("phone-player-back").performClick()
        // Playback may run on after the seek, so the saved position is at least the one sought to.
        rule.waitUntil(10_000) { savedPosition(MOVIE, null) >= 13 }
    }

    @Test
    fun nextEpisodeActionPlaysTheFollowingEpisode() {
        saveProgress(SERIES, 1001, 3)
        openFromContinueWatching(SERIES)
        // The stand-in's episodes last 20 s, so the next-episode card shows once the length is known.
        Session.awaitTag(rule, "phone-player-nextep-play")
        rule.onNodeWithTag("phone-player-nextep-play", useUnmergedTree = true).performClick()
        showControls()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("S1·E2 · Border Night", substring = true), true).fetchSemanticsNodes().isNotEmpty() }
        // The episode left is saved under its own id.
        rule.waitUntil(10_000) { savedPosition(SERIES, 1001) >= 3 }
    }

    @Test
    fun anOverlayAdShowsWhilePlayingAndIsTracked() {
        saveProgress(MOVIE, null, 1)
        openFromContinueWatching(MOVIE)
        rule.mainClock.advanceTimeBy(16_000)
        rule.waitUntil(20_000) { tick(); rule.onAllNodes(hasTestTag("phone-player-ad")).fetchSemanticsNodes().isNotEmpty() }
        rule.waitUntil(10_000) { server.adTracks.any { it["ad_id"] == 901 && it["event"] == "impression" } }
    }

    @Test
    fun aStreamErrorShowsTheErrorOverlayAndRetryLoadsAgain() {
        server.setStreamBroken(BROKEN, true)
        saveProgress(BROKEN, null, 2)
        openFromContinueWatching(BROKEN)
        rule.waitUntil(30_000) { tick(); rule.onAllNodes(hasTestTag("phone-player-error")).fetchSemanticsNodes().isNotEmpty() }
        val loads = streamLoads()
        server.setStreamBroken(BROKEN, false)
        rule.onNodeWithTag("phone-player-retry", useUnmergedTree = true).performClick()
        rule.waitUntil(10_000) { streamLoads() > loads }
        rule.waitUntil(10_000) { rule.onAllNodes(hasTestTag("phone-player-error")).fetchSemanticsNodes().isEmpty() }
    }

    // ── helpers ──

    /** The player's load retries and the view model's timers run on the main looper's clock: move it on. */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))

    /** Signs in unless the app kept the session of an earlier test in this JVM. */
    private fun signIn() {
        val login = hasTestTag("phone-login-username")
        rule.waitUntil(15_000) { rule.onAllNodes(login).fetchSemanticsNodes().isNotEmpty() || rule.onAllNodes(hasTestTag("phone-nav-tab-home")).fetchSemanticsNodes().isNotEmpty() }
        if (rule.onAllNodes(login).fetchSemanticsNodes().isNotEmpty()) Session.signIn(rule)
    }

    private fun openFromContinueWatching(id: Int) {
        signIn()
        val card = hasTestTag("phone-home-card-$id") and hasAnyAncestor(hasTestTag("phone-home-row-continue_watching"))
        rule.waitUntil(10_000) { rule.onAllNodes(card).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(card).performClick()
        Session.awaitTag(rule, "phone-player-root")
    }

    private fun showControls() {
        if (rule.onAllNodes(hasTestTag("phone-player-time-elapsed")).fetchSemanticsNodes().isEmpty()) {
            rule.onNodeWithTag("phone-player-gestures").performClick()
            rule.waitUntil(3_000) { rule.onAllNodes(hasTestTag("phone-player-time-elapsed")).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    /** Whole seconds of the elapsed-time label, -1 while the controls are hidden. */
    private fun elapsedSeconds(): Int {
        val node = rule.onAllNodes(hasTestTag("phone-player-time-elapsed"), true).fetchSemanticsNodes().firstOrNull() ?: return -1
        val text = node.config.getOrNull(SemanticsProperties.Text)?.joinToString("").orEmpty()
        return text.split(':').fold(0) { acc, part -> acc * 60 + (part.toIntOrNull() ?: return -1) }
    }

    private fun streamLoads() = server.calls.count { it.startsWith("GET /api/stream/$BROKEN") }

    private fun saveProgress(id: Int, episodeId: Int?, seconds: Int) =
        api("POST", "api/user/watch/progress", """{"content_id":$id,"episode_id":$episodeId,"position_seconds":$seconds,"duration_seconds":20,"source":"content"}""")

    private fun savedPosition(id: Int, episodeId: Int?): Int =
        Regex("\"position_seconds\":(\\d+)").find(api("GET", "api/user/watch/progress/$id" + (episodeId?.let { "?episode_id=$it" } ?: "")))
            ?.groupValues?.get(1)?.toInt() ?: 0

    /** Calls the stand-in directly under a token of its own. */
    private fun api(method: String, path: String, body: String? = null): String {
        val token = token ?: Regex("\"token\":\"([^\"]+)\"").find(send("POST", "api/user/login", """{"username":"demo","password":"demo1234"}""", null))!!
            .groupValues[1].also { token = it }
        return send(method, path, body, token)
    }

    private fun send(method: String, path: String, body: String?, token: String?): String {
        val c = URL(server.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        assertEquals(200, c.responseCode)
        return c.inputStream.use { it.readBytes().decodeToString() }
    }

    private var token: String? = null

    private companion object {
        const val MOVIE = 102
        const val SERIES = 201
        const val BROKEN = 103
    }
}
