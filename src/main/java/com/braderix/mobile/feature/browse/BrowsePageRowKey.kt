/*
 * Adapts a per-row key lambda to an index lookup over the captured row list.
 */
package com.braderix.mobile.feature.browse

import com.braderix.tv.core.network.dto.ContentRow

internal object BrowsePageRowKey {
    operator fun invoke(key: (ContentRow) -> Any, items: List<ContentRow>): (Int) -> Any {
        return { index -> key(items[index]) }
    }
}
