/*
 * Renders the browse row at one index by handing its title, category, content type and items to
 * IranianRow, along with the shared cell sizes and callbacks.
 */
package com.braderix.mobile.feature.g10

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp

import com.braderix.tv.feature.g10.G10ViewModel

class IranianRowItem(
  private val items: List<G10ViewModel.IranianBrowseRow>,
  private val cellW: Dp,
  private val cellH: Dp,
  private val onOpenDetail: (Int, String) -> Unit,
  private val onOpenCatalog: (String, String) -> Unit,
) {
  @Composable
  operator fun LazyItemScope.invoke(i: Int) {
    val row = items[i]
    // Only onOpenCatalog is bound to this row, remembered per callback and row, while onOpenDetail
    // passes through unbound.
    IranianRow(
      title = row.title,
      cat = row.category,
      contentType = row.contentType,
      items = row.items,
      cellW = cellW,
      cellH = cellH,
      onOpenDetail = onOpenDetail,
      onOpenCatalog = remember(onOpenCatalog, row) { IranianCatalogClick(onOpenCatalog, row) },
    )
  }
}
