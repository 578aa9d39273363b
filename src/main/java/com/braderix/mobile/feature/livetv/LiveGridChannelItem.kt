/*
 * Renders one channel card inside a lazy grid: given an index, it looks up that channel and wires
 * play and favourite actions, remembered per callback and channel.
 */
package com.braderix.mobile.feature.livetv

import com.braderix.tv.core.network.dto.LiveChannel

internal class LiveGridChannelItem(
    private val items: List<LiveChannel>,
    private val favoriteIds: Set<Int>,
    private val onPlayChannel: (Int) -> Unit,
    private val onToggleFavorite: (LiveChannel) -> Unit,
) : @androidx.compose.runtime.Composable (androidx.compose.foundation.lazy.grid.LazyGridItemScope, Int) -> kotlin.Unit {
    @androidx.compose.runtime.Composable
    override fun invoke(scope: androidx.compose.foundation.lazy.grid.LazyGridItemScope, index: Int) {
        val ch = items[index]
        LiveTvChannelCard(
            channelId = ch.id,
            name = ch.name,
            isFavorite = ch.id in favoriteIds,
            onClick = androidx.compose.runtime.remember(onPlayChannel, ch) { LiveGridPlayChannelAction(onPlayChannel, ch) },
            onToggleFavorite = androidx.compose.runtime.remember(onToggleFavorite, ch) { LiveGridToggleFavoriteAction(onToggleFavorite, ch) },
            width = null,
        )
    }
}
