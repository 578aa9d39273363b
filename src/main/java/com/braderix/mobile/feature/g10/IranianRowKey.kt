/*
 * Maps a lazy-list index to a key by applying the key function to the browse row at that index.
 */
package com.braderix.mobile.feature.g10

import com.braderix.tv.feature.g10.G10ViewModel

class IranianRowKey(
  private val key: (G10ViewModel.IranianBrowseRow) -> Any,
  private val items: List<G10ViewModel.IranianBrowseRow>,
) : (Int) -> Any {
  override fun invoke(i: Int): Any = key(items[i])
}
