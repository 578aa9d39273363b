package com.braderix.mobile.player

import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.core.view.children
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.braderix.mobile.MainActivity
import com.braderix.mobile.account.AccountSteps.call
import com.braderix.mobile.content.await
import com.braderix.mobile.content.detailList
import com.braderix.mobile.content.openIranianHub
import com.braderix.mobile.content.openSilkLine
import com.braderix.mobile.content.awaitTag
import com.braderix.mobile.content.shows
import com.braderix.mobile.content.tap
import com.braderix.mobile.shell.SignedOut
import com.braderix.mobile.testing.RealTimeAudioTrack
import com.braderix.mobile.testing.Session
import com.braderix.mobile.testing.ShadowPipActivityClient
import com.braderix.mobile.testing.StandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

/** The video player, opened from the app's own screens, against the stand-in's WAV streams played in real time. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RealTimeAudioTrack::class, ShadowPipActivityClient::class])
class PlayerTest {
    init {
        StandIn.start()
    }

    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    private val server get() = StandIn.server

    /** The player of the test before saves once more as its activity goes: clear its titles before each test. */
    @Before
    fun forgetProgress() {
        server.setStreamBroken(BROKEN, false)
        for (id in listOf(MOVIE, 201, BROKEN)) call("POST", "api/user/continue-watching/remove", """{"content_id":$id,"source":"content"}""")
    }

    @Test
    fun opensATitleAtItsSavedPosition() {
        saveProgress(MOVIE, null, 7)
        openFromContinueWatching(MOVIE)
        // The label shows the start position before playback moves it on: 7 s, not 0.
        val first = awaitElapsed { it >= 1 }
        assertTrue("first elapsed $first", first in 7..12)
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
        rule.waitUntil(10_000) { savedPosition(MOVIE) >= 13 }
    }

    @Test
    fun aStreamErrorIsReportedShowsTheErrorOverlayAndRetryLoadsAgain() {
        // On Wi-Fi the reporter sends at once; on Robolectric's default mobile network it batches for minutes.
        val cm = rule.activity.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true))
        StandIn.start()
        server.setStreamBroken(BROKEN, true)
        saveProgress(BROKEN, null, 2)
        openFromContinueWatching(BROKEN)
        rule.waitUntil(30_000) { Session.tick(250); rule.onAllNodes(hasTestTag("phone-player-error")).fetchSemanticsNodes().isNotEmpty() }
        rule.await("the error reported") { server.errorReports.any { ((it["context"] as Map<*, *>)["content_id"] as Number).toInt() == BROKEN } }
        val loads = streamLoads()
        server.setStreamBroken(BROKEN, false)
        rule.onNodeWithTag("phone-player-retry", useUnmergedTree = true).performClick()
        rule.waitUntil(10_000) { Session.tick(250); streamLoads() > loads }
        rule.waitUntil(10_000) { Session.tick(250); rule.onAllNodes(hasTestTag("phone-player-error")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun theNextEpisodeActionPlaysTheFollowingEpisode() {
        openSilkLineEpisodeOne()
        // The stand-in's episodes last 20 s, all inside the card's last-20-s window.
        rule.tap("phone-player-nextep-play")
        awaitTitle("S1·E2 · Border Night")
        // It plays without a second tap: its position moves on from 0.
        rule.await("S1·E2 playing") { playingUri()?.endsWith("k=c201s1e2") == true && player()!!.run { isPlaying && currentPosition >= 1_000 } }
    }

    @Test
    fun theEpisodeDrawerPlaysTheEpisodePicked() {
        openSilkLineEpisodeOne()
        showControls()
        rule.tap("phone-player-episodes-btn")
        rule.tap("phone-player-season-chip-2")
        rule.tap("phone-player-episode-row-2-1")
        awaitTitle("S2·E1 · Return")
    }

    @Test
    fun theEpisodeDrawerListsAPremiumTitlesUnnumberedFiles() {
        // Blue Harbour's two files carry no season or episode number, so both rows read S1·E1.
        rule.openIranianHub()
        rule.tap("phone-iranian-search-btn")
        rule.onNodeWithTag("phone-iranian-search-field").performTextInput("Blue Harbour")
        rule.tap("phone-iranian-search-card-5004")
        rule.tap("phone-detail-play")
        Session.awaitTag(rule, "phone-player-root")
        showControls()
        rule.tap("phone-player-episodes-btn")
        rule.await("both files listed") { rule.onAllNodes(hasTestTag("phone-player-episode-row-1-1")).fetchSemanticsNodes().size == 2 }
    }

    @Test
    fun pickingAQualityPlaysThatStream() {
        saveProgress(MOVIE, null, 1)
        openFromContinueWatching(MOVIE)
        showControls()
        rule.tap("phone-player-settings-btn")
        rule.tap("phone-player-quality-480p")
        // A row is checked when the player's stream is that quality's URL.
        rule.await("480p checked") { checked("phone-player-quality-480p") && !checked("phone-player-quality-720p") }
        rule.await("the 480p stream playing") { playingUri()?.endsWith("k=c$MOVIE-480") == true }
    }

    @Test
    fun whilePlayingThePipParamsTurnAutoEnterOn() {
        shadowOf(rule.activity.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        ShadowPipActivityClient.last = null
        saveProgress(MOVIE, null, 1)
        openFromContinueWatching(MOVIE)
        rule.await("auto-enter on", 15_000) { ShadowPipActivityClient.last?.isAutoEnterEnabled == true }
    }

    @Test
    fun aSubtitleLanguageIsPickedAndItsDelayShifted() {
        saveProgress(MOVIE, null, 1)
        openFromContinueWatching(MOVIE)
        showControls()
        rule.tap("phone-player-subtitles-btn")
        rule.tap("phone-player-sub-en")
        rule.await("English checked") { checked("phone-player-sub-en") && !checked("phone-player-sub-fa") }
        rule.tap("phone-player-sub-delay-plus")
        rule.await("a delay of 0.25 s") { rule.shows("+0.25s") }
        rule.tap("phone-player-sub-delay-plus")
        rule.await("a delay of 0.5 s") { rule.shows("+0.50s") }
        rule.tap("phone-player-sub-delay-reset")
        rule.await("no delay") { rule.shows("+0.00s") }
    }

    @Test
    fun lockingHidesTheControlsUntilUnlocked() {
        saveProgress(MOVIE, null, 1)
        openFromContinueWatching(MOVIE)
        showControls()
        rule.tap("phone-player-lock")
        rule.await("the controls hidden") { rule.onAllNodes(hasTestTag("phone-player-play-pause"), true).fetchSemanticsNodes().isEmpty() }
        // A tap while locked shows only the unlock pill.
        rule.onNodeWithTag("phone-player-gestures").performClick()
        rule.tap("phone-player-unlock")
        rule.awaitTag("phone-player-play-pause")
    }

    @Test
    fun anOverlayAdFromTheStandInShowsAndIsTracked() {
        saveProgress(MOVIE, null, 1)
        openFromContinueWatching(MOVIE)
        rule.await("playback", 15_000) { rule.onAllNodes(hasContentDescription("Pause"), true).fetchSemanticsNodes().isNotEmpty() }
        // The ad poll's first check comes 15 s into the stream, on the screen's clock, and only while playing.
        rule.mainClock.advanceTimeBy(15_500)
        Session.awaitTag(rule, "phone-player-ad")
        rule.await("the impression tracked") {
            server.adTracks.any { (it["ad_id"] as Number).toInt() == 901 && it["event"] == "impression" }
        }
    }

    // ── helpers ──

    /** Plays Silk Line's first episode from its detail. */
    private fun openSilkLineEpisodeOne() {
        rule.openSilkLine()
        rule.detailList().performScrollToIndex(2)
        rule.tap("phone-detail-episode-1-1")
        rule.await("the player on S1·E1") { rule.shows("S1·E1 · Crossing") }
    }

    /** Waits for the player's title line; it shows with the controls, which hide 4 s after a touch while playing. */
    private fun awaitTitle(text: String) = rule.await("the player on $text") {
        if (elapsedSeconds() < 0) rule.onNodeWithTag("phone-player-gestures").performClick()
        rule.shows(text)
    }

    /** The player on screen. */
    private fun player(): Player? {
        fun find(v: View): PlayerView? = v as? PlayerView ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull(::find)
        return find(rule.activity.window.decorView)?.player
    }

    /** The URI of the item that the player on screen plays. */
    private fun playingUri() = player()?.currentMediaItem?.localConfiguration?.uri?.toString()

    /** Whether the radio button in the sheet row tagged [tag] is checked. */
    private fun checked(tag: String) =
        rule.onAllNodes(hasAnyAncestor(hasTestTag(tag)) and isSelected(), true).fetchSemanticsNodes().isNotEmpty()


    private fun openFromContinueWatching(id: Int) {
        Session.signIn(rule)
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

    /**
     * Waits until the elapsed-time label meets [ok] and returns its whole seconds. The controls hide
     * 4 s after a touch while playing, so a tap brings them back whenever they are hidden.
     */
    private fun awaitElapsed(timeoutMs: Long = 10_000, ok: (Int) -> Boolean): Int {
        val end = System.currentTimeMillis() + timeoutMs
        var seconds = -1
        while (System.currentTimeMillis() < end) {
            val node = rule.onAllNodes(hasTestTag("phone-player-time-elapsed"), true).fetchSemanticsNodes().firstOrNull()
            if (node == null) {
                rule.onNodeWithTag("phone-player-gestures").performClick()
            } else {
                val text = node.config.getOrNull(SemanticsProperties.Text)?.joinToString("").orEmpty()
                seconds = text.split(':').fold(0) { acc, part -> acc * 60 + (part.toIntOrNull() ?: -1) }
                if (ok(seconds)) return seconds
            }
            // As waitUntil does: the screen's position poll runs on the test clock.
            rule.mainClock.advanceTimeByFrame()
            rule.waitForIdle()
        }
        throw AssertionError("elapsed label still at $seconds s")
    }

    private fun streamLoads() = server.calls.count { it.startsWith("GET /api/stream/$BROKEN") }

    private fun saveProgress(id: Int, episodeId: Int?, seconds: Int) =
        call("POST", "api/user/watch/progress", """{"content_id":$id,"episode_id":$episodeId,"position_seconds":$seconds,"duration_seconds":20,"source":"content"}""")

    private fun savedPosition(id: Int): Int =
        Regex("\"position_seconds\":(\\d+)").find(call("GET", "api/user/watch/progress/$id"))
            ?.groupValues?.get(1)?.toInt() ?: 0

    private companion object {
        const val MOVIE = 102
        const val BROKEN = 103
    }
}
