/*
 * Builds the per-index item lambda for a lazy grid and renders a WatchlistCell for items[index],
 * tagged with the item id for tests.
 */
package com.braderix.mobile.feature.watchlist

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.braderix.tv.core.network.dto.ContentSummary

/**
 * Tap and long-press lambdas are remembered per callback and item, so the same instances survive
 * recomposition until either one changes.
 */
internal fun WatchlistGridItemContent(
    items: List<ContentSummary>,
    onTap: Function1<ContentSummary, Unit>,
    onLongPress: Function1<ContentSummary, Unit>,
): @Composable LazyGridItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    WatchlistCell(
        item,
        remember(onTap, item) { { onTap(item) } },
        remember(onLongPress, item) { { onLongPress(item) } },
        Modifier.testTag(tag = "phone-watchlist-card-${item.id}"),
    )
}
