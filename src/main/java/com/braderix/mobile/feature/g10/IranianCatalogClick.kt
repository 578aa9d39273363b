/*
 * Turns a two-argument catalog callback into a no-argument click handler by binding one browse
 * row's category and content type.
 */
package com.braderix.mobile.feature.g10

import com.braderix.tv.feature.g10.G10ViewModel

internal class IranianCatalogClick(
  private val onOpenCatalog: (String, String) -> Unit,
  private val row: G10ViewModel.IranianBrowseRow,
) : () -> Unit {
  override fun invoke() = onOpenCatalog(row.category, row.contentType)
}
