/*
 * Maps a grid index to a key by applying the per-channel key function to items[index].
 */
package com.braderix.mobile.feature.livetv

import com.braderix.tv.core.network.dto.LiveChannel

internal class LiveGridItemKey(
    private val key: (LiveChannel) -> Any,
    private val items: List<LiveChannel>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
