/*
 * Turns a ContentRow key function into a per-index key lookup over items.
 */
package com.braderix.mobile.feature.kids

import com.braderix.tv.core.network.dto.ContentRow

private class KidsRowKey(
  private val key: (ContentRow) -> Any,
  private val items: List<ContentRow>,
) : (Int) -> Any {
  override fun invoke(i: Int): Any = key(items[i])

}
