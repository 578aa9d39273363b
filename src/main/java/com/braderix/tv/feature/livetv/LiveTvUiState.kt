/*
 * Holds one immutable snapshot of the live TV screen's state, so each change produces a new copy
 * with updated fields.
 */
package com.braderix.tv.feature.livetv

import com.braderix.tv.core.network.dto.LiveChannel

/**
 * The defaults describe the first load: loading is on, all lists are empty and the "All" category
 * is selected.
 */
data class LiveTvUiState(
    val isLoading: Boolean = true,
    val channels: List<LiveChannel> = emptyList(),
    val worldCup: List<LiveChannel> = emptyList(),
    val favoriteIds: Set<Int> = emptySet(),
    val categories: List<String> = emptyList(),
    val categoryTotals: Map<String, Int> = emptyMap(),    // category → total channels available
    val selectedCategory: String = "All",
    val searchQuery: String = "",
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val error: String? = null,
)
