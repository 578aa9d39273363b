/*
 * Maps a grid index to a content type by applying the per-channel function to items[index].
 */
package com.braderix.mobile.feature.livetv

import com.braderix.tv.core.network.dto.LiveChannel

internal class LiveGridItemContentType(
    private val contentType: (LiveChannel) -> Any?,
    private val items: List<LiveChannel>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
