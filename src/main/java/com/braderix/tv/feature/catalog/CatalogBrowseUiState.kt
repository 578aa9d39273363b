/*
 * Immutable state for a browse screen that holds titled content rows alongside a separate search
 * query, its results and a searching flag.
 */
package com.braderix.tv.feature.catalog

import com.braderix.tv.core.network.dto.ContentSummary

data class CatalogBrowseUiState(
    val isLoading: Boolean = true,
    val rows: List<ContentBrowseRow> = emptyList(),
    val error: String? = null,
    val searchQuery: String = "",
    val searchResults: List<ContentSummary> = emptyList(),
    val isSearching: Boolean = false
)
