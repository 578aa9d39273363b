package com.braderix.mobile.content

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import com.braderix.mobile.testing.Session

/** The test tags that start with [prefix], in semantics-tree (layout) order. */
internal fun ComposeTestRule.tags(prefix: String): List<String> =
    onAllNodes(SemanticsMatcher("tag starts with $prefix") { it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith(prefix) == true }, useUnmergedTree = true)
        .fetchSemanticsNodes().map { it.config[SemanticsProperties.TestTag] }

/** The ids that end the tags starting with [prefix] ("phone-catalog-card-" gives [105, 101]). */
internal fun ComposeTestRule.ids(prefix: String): List<Int> = tags(prefix).mapNotNull { it.removePrefix(prefix).toIntOrNull() }

/** Waits until [check] holds, with a readable failure. */
internal fun ComposeTestRule.await(what: String, timeoutMs: Long = 10_000, check: () -> Boolean) {
    try {
        waitUntil(timeoutMs) { Session.tick(); check() }
    } catch (e: Throwable) {
        throw AssertionError("timed out waiting for: $what", e)
    }
}

internal fun ComposeTestRule.awaitTag(tag: String, timeoutMs: Long = 10_000) =
    await("tag $tag", timeoutMs) { onAllNodes(hasTestTag(tag), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

/** Waits for [tag], scrolls it into view where it sits in a scrolling parent, and clicks it (the first, where rows repeat a tag). */
internal fun ComposeTestRule.tap(tag: String) {
    awaitTag(tag)
    val node = onAllNodes(hasTestTag(tag), useUnmergedTree = true).onFirst()
    runCatching { node.performScrollTo() }
    node.performClick()
}

/** Scrolls the lazy list tagged [list] until [tag] is composed. */
internal fun ComposeTestRule.scrollTo(list: String, tag: String) {
    awaitTag(list)
    onNodeWithTag(list).performScrollToNode(hasTestTag(tag))
}

/** Whether some node shows [text] (as text or, for posters, as their description). */
internal fun ComposeTestRule.shows(text: String) =
    onAllNodes(hasText(text) or hasContentDescription(text), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

/** Signs in and opens the Iranian hub from home's browse chips. */
internal fun ComposeTestRule.openIranianHub() {
    Session.signIn(this)
    awaitTag("phone-home-browse-chips")
    onNodeWithText("Iranian").performClick()
    awaitTag("phone-iranian-feed")
}

/** Signs in and opens Silk Line (series 201: seasons of 3 and 2 episodes) from the home feed. */
internal fun ComposeTestRule.openSilkLine() {
    Session.signIn(this)
    tap("phone-home-card-201")
    awaitTag("phone-detail-play")
}

/** The detail's list: the header, the title block, the season chips (index 2), then the episodes keyed "season-episode". */
internal fun ComposeTestRule.detailList() = onAllNodes(hasScrollAction() and hasAnyAncestor(hasTestTag("phone-detail-root"))).onFirst()
