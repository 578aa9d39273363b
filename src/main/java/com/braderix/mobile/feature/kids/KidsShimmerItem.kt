package com.braderix.mobile.feature.kids

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.braderix.mobile.ui.components.shimmer

/**
 * Shimmer placeholder cells used by the Kids home grid while content loads.
 */
internal fun LazyListScope.kidsShimmerItems(count: Int, cellW: Dp, cellH: Dp) = items(count) {
    // These use the same cellW by cellH as real cards, so the grid keeps its size when content
    // replaces them.
    Box(
        modifier =
            Modifier
                .size(width = cellW, height = cellH)
                .shimmer(),
    )
}
