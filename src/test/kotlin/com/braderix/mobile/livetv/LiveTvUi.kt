package com.braderix.mobile.livetv

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import com.braderix.mobile.testing.Session
import com.braderix.mobile.testing.StandIn


internal fun card(id: Int) = hasTestTag("phone-live-card-$id")

/**
 * Any ancestor, not just the parent, so card 13 in the sports row is told apart from card 13 in
 * Favorites.
 */
internal fun inRow(title: String) = hasAnyAncestor(hasTestTag("phone-live-row-$title"))

/** Ids of the grid's cards, in layout order. */
internal fun ComposeTestRule.gridIds(): List<Int> =
    onAllNodes(SemanticsMatcher("grid card") { it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith(GRID) == true }, true)
        .fetchSemanticsNodes().map { it.config[SemanticsProperties.TestTag].removePrefix(GRID).toInt() }

/**
 * gridIds strips this prefix and parses the rest as the id, so "phone-live-grid-card-12" gives 12.
 */
private const val GRID = "phone-live-grid-card-"

internal fun ComposeTestRule.awaitNode(m: SemanticsMatcher) = dump {
    waitUntil(10_000) { onAllNodes(m, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
}

/** Runs [block]; when it fails, prints the screen and the stand-in's last calls. */
internal fun <T> ComposeTestRule.dump(block: () -> T): T = try { block() } catch (e: Throwable) {
    println("DUMP " + onAllNodes(isRoot(), useUnmergedTree = true).printToString(Int.MAX_VALUE)); println("CALLS " + StandIn.server.calls.takeLast(40)); throw e
}

internal fun ComposeTestRule.openLiveTab() {
    // Sign-in goes through dump so that a stuck sign-in prints the screen.
    dump { Session.signIn(this) }
    Session.awaitTag(this, "phone-nav-tab-live")
    onNodeWithTag("phone-nav-tab-live").performClick()
    dump { Session.awaitTag(this, "phone-live-feed") }
}
