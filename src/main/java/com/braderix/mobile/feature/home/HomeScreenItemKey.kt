package com.braderix.mobile.feature.home

import com.braderix.tv.core.network.dto.ContentRow

/** Maps a row index to the lazy-list key of that row. */
class HomeScreenItemKey(
    private val key: (ContentRow) -> Any,
    private val items: List<ContentRow>,
) : (Int) -> Any {
    /**
     * Throws if index is outside items; keys must be unique across rows.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
