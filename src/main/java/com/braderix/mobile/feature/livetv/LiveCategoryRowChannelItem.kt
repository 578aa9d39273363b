/*
 * Renders one channel card inside a lazy row: given an item index, it looks up that channel, marks
 * it as a favourite by checking its id against favoriteIds, and builds its play and favourite
 * actions. Each card gets the fixed rowCardWidth.
 */
package com.braderix.mobile.feature.livetv

import androidx.compose.ui.unit.Dp

import com.braderix.tv.core.network.dto.LiveChannel

internal class LiveCategoryRowChannelItem(
    private val items: List<LiveChannel>,
    private val favoriteIds: Set<Int>,
    private val onPlayChannel: (Int) -> Unit,
    private val onToggleFavorite: (LiveChannel) -> Unit,
    private val rowCardWidth: Dp,
) : @androidx.compose.runtime.Composable (androidx.compose.foundation.lazy.LazyItemScope, Int) -> kotlin.Unit {
    @androidx.compose.runtime.Composable
    override fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val ch = items[index]
        LiveTvChannelCard(
            channelId = ch.id,
            name = ch.name,
            isFavorite = ch.id in favoriteIds,
            onClick = androidx.compose.runtime.remember(onPlayChannel, ch) { CategoryRowPlayChannelAction(onPlayChannel, ch) },
            onToggleFavorite = androidx.compose.runtime.remember(onToggleFavorite, ch) { CategoryRowToggleFavoriteAction(onToggleFavorite, ch) },
            width = rowCardWidth,
        )
    }
}
