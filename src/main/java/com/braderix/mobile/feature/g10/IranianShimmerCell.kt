package com.braderix.mobile.feature.g10

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.braderix.mobile.ui.components.shimmer

/** Loading-skeleton cell of the given size. */
internal fun iranianShimmerCell(cellW: Dp, cellH: Dp): @Composable LazyItemScope.(Int) -> Unit = { _ ->
    Box(modifier = Modifier.size(cellW, cellH).shimmer())
}
