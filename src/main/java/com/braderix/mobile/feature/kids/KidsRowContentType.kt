/*
 * Adapts a ContentRow content-type function into an index-based lookup over items, for lazy list
 * callbacks.
 */
package com.braderix.mobile.feature.kids

import com.braderix.tv.core.network.dto.ContentRow

private class KidsRowContentType(
  private val contentType: (ContentRow) -> String,
  private val items: List<ContentRow>,
) : (Int) -> Any {
  override fun invoke(i: Int): Any = contentType(items[i])

}
