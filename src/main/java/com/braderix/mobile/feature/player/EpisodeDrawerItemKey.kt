/*
 * Turns a list index into an item key by passing the index and its episode to key.
 */
package com.braderix.mobile.feature.player

import com.braderix.tv.core.network.dto.StreamEpisode

class EpisodeDrawerItemKey(
    internal val key: (Int, StreamEpisode) -> Any,
    internal val items: List<StreamEpisode>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
