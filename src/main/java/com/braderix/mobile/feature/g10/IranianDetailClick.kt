/*
 * Binds one item so that a no-argument click calls onOpenDetail with that item's id and the fixed
 * string "g10".
 */
package com.braderix.mobile.feature.g10

import com.braderix.tv.core.network.dto.G10Content

internal class IranianDetailClick(
  private val onOpenDetail: (Int, String) -> Unit,
  private val item: G10Content,
) : () -> Unit {
  override fun invoke() = onOpenDetail(item.id, "g10")
}
