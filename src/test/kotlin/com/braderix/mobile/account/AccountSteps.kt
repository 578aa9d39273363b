package com.braderix.mobile.account

import android.os.Looper
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.braderix.mobile.testing.Session
import com.braderix.mobile.testing.StandIn
import org.robolectric.Shadows.shadowOf
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** UI steps and direct stand-in calls (for fixtures and restoring shared state) of the account tests. */
internal object AccountSteps {
    private val http = OkHttpClient()

    /** Opens the My tab. */
    fun openMy(rule: ComposeTestRule) {
        Session.awaitTag(rule, "phone-nav-tab-my")
        rule.onNodeWithTag("phone-nav-tab-my").performClick()
        Session.awaitTag(rule, "phone-my-account-card")
    }

    /** Scrolls to the node tagged [tag] and taps it. */
    fun tap(rule: ComposeTestRule, tag: String): SemanticsNodeInteraction =
        rule.onNodeWithTag(tag, useUnmergedTree = true).performScrollTo().performClick()

    /** Types [pin] on the PIN pad that shows. */
    fun typePin(rule: ComposeTestRule, pin: String) {
        pin.forEach { rule.onNodeWithTag("phone-pinpad-key-$it").performClick() }
        rule.waitForIdle()
    }

    fun awaitText(rule: ComposeTestRule, text: String, timeoutMs: Long = 10_000) {
        rule.waitUntil(timeoutMs) { Session.tick(); rule.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }


    /**
     * Steps the compose and looper clocks by hand until [condition] holds. While a text field shows
     * in a dialog window, Compose under Robolectric never reports idle when its clock runs by
     * itself, so such steps run with `mainClock.autoAdvance` off.
     */
    fun stepUntil(rule: ComposeTestRule, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        do {
            check(System.currentTimeMillis() < end) { "condition still not satisfied after $timeoutMs ms" }
            // Reading the semantics waits for idle, which can't come while work waits for a frame: let
            // the looper's tasks run and the recompositions settle first.
            repeat(30) { rule.mainClock.advanceTimeBy(16); Session.tick() }
            while (!shadowOf(Looper.getMainLooper()).isIdle || Recomposer.runningRecomposers.value.any { it.hasPendingWork }) {
                check(System.currentTimeMillis() < end) { "the app didn't settle in $timeoutMs ms" }
                rule.mainClock.advanceTimeBy(16); Session.tick()
            }
        } while (!condition())
    }

    /** Waits until a node with [tag] shows, moving the looper's clock on. */
    fun awaitTag(rule: ComposeTestRule, tag: String, timeoutMs: Long = 10_000) {
        rule.waitUntil(timeoutMs) { Session.tick(); rule.onAllNodes(hasTestTag(tag), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    fun awaitNoText(rule: ComposeTestRule, text: String, timeoutMs: Long = 10_000) {
        rule.waitUntil(timeoutMs) { rule.onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }
    }

    /** Logs in to the stand-in as the seed account and returns the token. */
    fun token(password: String = Session.PASSWORD): String =
        Regex("\"token\":\"([^\"]+)\"").find(call("POST", "api/user/login", """{"username":"demo","password":"$password"}""", null))!!.groupValues[1]

    /** One call to the stand-in; returns the body. */
    fun call(method: String, path: String, json: String? = null, token: String? = token()): String {
        val req = Request.Builder().url(StandIn.server.baseUrl + path)
            .method(method, json?.toRequestBody("application/json".toMediaType()))
            .apply { if (token != null) header("Authorization", "Bearer $token") }
            .build()
        return http.newCall(req).execute().use { it.body!!.string() }
    }

    /** Creates a profile named [name] (with [pin] if given) and returns its id. */
    fun createProfile(name: String, pin: String? = null): Int {
        val id = Regex("\"id\":(\\d+)").find(call("POST", "api/user/profiles", """{"name":"$name"}"""))!!.groupValues[1].toInt()
        if (pin != null) call("POST", "api/user/profiles/$id/pin", """{"pin":"$pin"}""")
        return id
    }

    fun deleteProfile(id: Int) {
        call("DELETE", "api/user/profiles/$id")
    }

    /** Deletes every profile whose name starts with [prefix]. */
    fun deleteProfilesNamed(prefix: String) {
        Regex("\\{\"id\":(\\d+),\"name\":\"([^\"]*)\"").findAll(call("GET", "api/user/profiles"))
            .filter { it.groupValues[2].startsWith(prefix) }.forEach { deleteProfile(it.groupValues[1].toInt()) }
    }
}
