package com.braderix.mobile.feature.livetv

import androidx.compose.ui.unit.Dp

import com.braderix.tv.core.network.dto.LiveChannel

internal class LiveRowsWorldCupItem(
    private val worldCup: List<LiveChannel>,
    private val favoriteIds: Set<Int>,
    private val rowCardWidth: Dp,
    private val onPlayChannel: (Int) -> Unit,
    private val onToggleFavorite: (LiveChannel) -> Unit,
) : @androidx.compose.runtime.Composable (androidx.compose.foundation.lazy.LazyItemScope) -> kotlin.Unit {
    @androidx.compose.runtime.Composable
    override fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope) {
        // Title and category share one literal, so change both together to keep the key stable. No
        // see-all callback is supplied for this row.
        LiveCategoryRow(
            title = "World Cup 2026",
            category = "World Cup 2026",
            channels = worldCup,
            favoriteIds = favoriteIds,
            cardWidth = rowCardWidth,
            onPlayChannel = onPlayChannel,
            onToggleFavorite = onToggleFavorite,
            onSeeAll = null,
        )
    }
}
