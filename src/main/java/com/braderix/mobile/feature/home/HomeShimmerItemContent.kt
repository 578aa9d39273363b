/*
 * Draws a shimmering placeholder box the size of one poster cell as a lazy-list item.
 */
package com.braderix.mobile.feature.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.braderix.mobile.ui.components.shimmer

internal class HomeShimmerItemContent(
    private val cellW: Dp,
    private val cellH: Dp,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // Size comes first in the modifier chain, so shimmer is applied to a box already fixed at
        // cellW by cellH.
        Box(
            modifier = Modifier
                .size(width = cellW, height = cellH)
                .shimmer(),
        )
    }
}
