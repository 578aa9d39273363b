package com.braderix.mobile.livetv

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.braderix.mobile.MainActivity
import com.braderix.mobile.shell.SignedOut
import com.braderix.mobile.testing.StandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A favourite on the live tab. A class of its own: after a long press the next test of
 * the same JVM stays on the splash (the app never goes idle there), cause not yet found.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class LiveTvFavouriteTest {
    init {
        StandIn.start()
    }

    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    @Test
    fun aFavouriteTogglesAndStaysToggledOnReload() {
        val server = StandIn.server
        rule.openLiveTab()
        rule.awaitNode(card(13) and inRow("sports"))
        rule.onNode(card(13) and inRow("sports")).performTouchInput { longClick() }
        try {
            rule.awaitNode(card(13) and inRow("Favorites"))
            val loads = server.calls.count { it == "GET /api/livetv/favorites" }
            rule.onNodeWithTag("phone-live-feed").performTouchInput { swipeDown(startY = top + 5f, endY = bottom) }
            rule.waitUntil(10_000) { server.calls.count { it == "GET /api/livetv/favorites" } > loads }
            rule.waitForIdle()
            rule.awaitNode(card(13) and inRow("Favorites"))
        } finally {
            // The stand-in keeps favourites for the whole run: toggle it back through the app.
            rule.onNode(card(13) and inRow("Favorites")).performTouchInput { longClick() }
            rule.awaitNode(card(13) and inRow("sports"))
        }
    }
}
