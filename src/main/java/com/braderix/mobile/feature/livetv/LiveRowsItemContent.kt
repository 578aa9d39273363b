/*
 * Renders the live-feed row at one lazy-list index, taking its category and channels from items
 * and forwarding them with a display title to LiveCategoryRow.
 */
package com.braderix.mobile.feature.livetv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.braderix.tv.core.network.dto.LiveChannel

@Composable
private fun LazyItemScope.LiveRowsItemContent(
    index: Int,
    items: List<Pair<String, List<LiveChannel>>>,
    favoriteIds: Set<Int>,
    rowCardWidth: Dp,
    onPlayChannel: (Int) -> Unit,
    onToggleFavorite: (LiveChannel) -> Unit,
    onSeeAll: (String) -> Unit,
) {
    val (cat, chans) = items[index]
    // Every Persian sub-category is shown under the single "Persian" title.
    val displayCat = if (cat.contains("Persian")) "Persian" else cat
    // The raw category and displayCat are both passed, so "Persian News" is titled "Persian" while
    // the full category name still reaches the row.
    com.braderix.mobile.feature.livetv.LiveCategoryRow(cat, displayCat, chans, favoriteIds, rowCardWidth, onPlayChannel, onToggleFavorite, onSeeAll)
}
