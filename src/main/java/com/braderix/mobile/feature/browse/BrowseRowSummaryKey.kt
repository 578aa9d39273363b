/*
 * Adapts a per-summary key lambda to an index lookup into the captured summary list.
 */
package com.braderix.mobile.feature.browse

import com.braderix.tv.core.network.dto.ContentSummary

internal object BrowseRowSummaryKey {
    operator fun invoke(key: (ContentSummary) -> Any, items: List<ContentSummary>): (Int) -> Any {
        return { index -> key(items[index]) }
    }
}
