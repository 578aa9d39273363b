/*
 * Maps every index to the constant content type "episode" once items[index] has been read, which
 * throws for an out-of-range index.
 */
package com.braderix.mobile.feature.player

import com.braderix.tv.core.network.dto.StreamEpisode

class EpisodeDrawerContentType(
    internal val items: List<StreamEpisode>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        items[index]
        return "episode"
    }
}
