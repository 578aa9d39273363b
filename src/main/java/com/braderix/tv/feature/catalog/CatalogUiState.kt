/*
 * Immutable snapshot of a paged catalog screen that CatalogViewModel replaces through copy. Its
 * defaults mean loading, no items, newest sort and more pages assumed.
 */
package com.braderix.tv.feature.catalog

import com.braderix.tv.core.network.dto.CategoryItem
import com.braderix.tv.core.network.dto.ContentSummary

data class CatalogUiState(
    val isLoading: Boolean = true,
    val items: List<ContentSummary> = emptyList(),
    val categories: List<CategoryItem> = emptyList(),
    val selectedGenre: String? = null,
    val selectedSort: String = "newest",
    val hasMore: Boolean = true,
    val error: String? = null
)
