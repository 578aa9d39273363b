package com.braderix.mobile.feature.home

import com.braderix.tv.core.network.dto.ContentRow

/** Maps a row index to the lazy-list content type of that row. */
class HomeScreenItemContentType(
    private val contentType: (ContentRow) -> Any?,
    private val items: List<ContentRow>,
) : (Int) -> Any? {
    /**
     * Throws if index is outside items; a null content type is allowed.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
