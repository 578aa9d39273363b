/*
 * A click handler that opens an item's detail with its id and its source, which defaults to
 * "content".
 */
package com.braderix.mobile.feature.kids

import com.braderix.tv.core.network.dto.ContentSummary

private class KidsRowItemClick(
  private val onOpenDetail: (Int, String) -> Unit,
  private val item: ContentSummary,
) : () -> Unit {
  override fun invoke() {
    onOpenDetail(item.id, item.source ?: "content")
  }

}
