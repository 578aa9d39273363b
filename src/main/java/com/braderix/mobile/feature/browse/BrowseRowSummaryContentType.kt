/*
 * Maps an index to the content type of the summary at that position in the captured list.
 */
package com.braderix.mobile.feature.browse

import com.braderix.tv.core.network.dto.ContentSummary

internal object BrowseRowSummaryContentType {
    operator fun invoke(contentType: (ContentSummary) -> Any?, items: List<ContentSummary>): (Int) -> Any? {
        return { index -> contentType(items[index]) }
    }
}
