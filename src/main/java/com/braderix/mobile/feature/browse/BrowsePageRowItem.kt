/*
 * Builds the item content for a lazy list of content rows. Each index is looked up in the captured
 * list, and that row goes to BrowseRow along with the shared cell sizing, spacing and click
 * callbacks.
 */
package com.braderix.mobile.feature.browse

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import com.braderix.tv.core.network.dto.ContentRow

internal object BrowsePageRowItem {
    operator fun invoke(
        items: List<ContentRow>,
        cellW: Dp,
        cellH: Dp,
        rowPadding: Dp,
        rowSpacing: Dp,
        onOpenDetail: (Int, String) -> Unit,
        onPlay: (Int, String, Int) -> Unit,
    ): @Composable (LazyItemScope.(Int) -> Unit) {
        return { index ->
            val row = items[index]
            BrowseRow(row, cellW, cellH, rowPadding, rowSpacing, onOpenDetail, onPlay)
        }
    }
}
