/*
 * Catalog screen state: a loading flag, loaded items, optional categories, the active filters, a
 * more-pages flag that starts true, and an optional error.
 */
package com.braderix.tv.feature.g10

import com.braderix.tv.core.network.dto.G10CategoriesResponse
import com.braderix.tv.core.network.dto.G10Content

data class G10CatalogUiState(
    val isLoading: Boolean = false,
    val items: List<G10Content> = emptyList(),
    val categories: G10CategoriesResponse? = null,
    val filters: G10Filters = G10Filters(),
    val hasMore: Boolean = true,
    val error: String? = null
)
