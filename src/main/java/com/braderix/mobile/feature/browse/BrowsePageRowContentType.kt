/*
 * Turns a per-row content-type lambda into an index-based lookup for lazy list builders.
 */
package com.braderix.mobile.feature.browse

import com.braderix.tv.core.network.dto.ContentRow

internal object BrowsePageRowContentType {
    operator fun invoke(contentType: (ContentRow) -> Any?, items: List<ContentRow>): (Int) -> Any? {
        return { index -> contentType(items[index]) }
    }
}
