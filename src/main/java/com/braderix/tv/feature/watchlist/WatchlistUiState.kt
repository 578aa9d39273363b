/*
 * Watchlist screen state, starting as loading with no items and no error.
 */
package com.braderix.tv.feature.watchlist

import com.braderix.tv.core.network.dto.ContentSummary

data class WatchlistUiState(
    val isLoading: Boolean = true,
    val items: List<ContentSummary> = emptyList(),
    val error: String? = null,
)
