/*
 * Binds one channel to the favourite-toggle callback; invoking it hands over the whole channel,
 * not only its id.
 */
package com.braderix.mobile.feature.livetv

import com.braderix.tv.core.network.dto.LiveChannel

internal class CategoryRowToggleFavoriteAction(
    private val onToggleFavorite: (LiveChannel) -> Unit,
    private val ch: LiveChannel,
) : () -> kotlin.Unit {
    override fun invoke() = onToggleFavorite(ch)
}
