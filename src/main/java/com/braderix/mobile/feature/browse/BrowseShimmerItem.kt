/*
 * Supplies placeholder item content for a lazy list. It ignores the index and draws an empty box
 * sized cellW by cellH, decorated by the shimmer modifier.
 */
package com.braderix.mobile.feature.browse

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.braderix.mobile.ui.components.shimmer

internal object BrowseShimmerItem {
    operator fun invoke(cellW: Dp, cellH: Dp): @Composable (LazyItemScope.(Int) -> Unit) {
        return {
            androidx.compose.foundation.layout.Box(
                modifier = Modifier
                    .size(cellW, cellH)
                    .shimmer(),
            )
        }
    }
}
