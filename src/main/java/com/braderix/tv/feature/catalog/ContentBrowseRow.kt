/*
 * Pairs a row title with the content summaries listed under it.
 */
package com.braderix.tv.feature.catalog

import com.braderix.tv.core.network.dto.ContentSummary

data class ContentBrowseRow(
    val title: String,
    val items: List<ContentSummary>
)
