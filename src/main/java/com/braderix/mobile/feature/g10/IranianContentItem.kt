/*
 * Renders the poster card at one index of a fixed content list, sized to the given cell, and opens
 * that item's detail when tapped.
 */
package com.braderix.mobile.feature.g10

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp

import com.braderix.mobile.ui.components.PosterCard
import com.braderix.tv.core.network.dto.G10Content

class IranianContentItem(
  private val items: List<G10Content>,
  private val cellW: Dp,
  private val cellH: Dp,
  private val onOpenDetail: (Int, String) -> Unit,
) {
  @Composable
  operator fun LazyItemScope.invoke(i: Int) {
    // The index must fall within items, so the lazy list's item count has to match this list or
    // the lookup throws.
    val item = items[i]
    // The title falls back to titleFa when title is null, and remember keyed on the callback and
    // item reuses one click handler across recompositions.
    PosterCard(
      title = item.title ?: item.titleFa,
      posterUrl = item.posterUrl,
      width = cellW,
      height = cellH,
      onClick = remember(onOpenDetail, item) { IranianDetailClick(onOpenDetail, item) },
      modifier = Modifier.testTag("phone-iranian-card-${item.id}"),
    )
  }
}
