/*
 * Maps a lazy-list index to a key by applying the key function to the item at that index.
 */
package com.braderix.mobile.feature.g10

import com.braderix.tv.core.network.dto.G10Content

class IranianContentKey(
  private val key: (G10Content) -> Any,
  private val items: List<G10Content>,
) : (Int) -> Any {
  override fun invoke(i: Int): Any = key(items[i])
}
