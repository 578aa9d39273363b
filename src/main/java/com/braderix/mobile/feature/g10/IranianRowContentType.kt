/*
 * Maps a lazy-list index to a content type by applying the given function to the browse row at
 * that index.
 */
package com.braderix.mobile.feature.g10

import com.braderix.tv.feature.g10.G10ViewModel

class IranianRowContentType(
  private val contentType: (G10ViewModel.IranianBrowseRow) -> Any,
  private val items: List<G10ViewModel.IranianBrowseRow>,
) : (Int) -> Any {
  override fun invoke(i: Int): Any = contentType(items[i])
}
