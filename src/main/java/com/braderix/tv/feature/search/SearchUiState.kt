/*
 * Immutable snapshot of the search screen, holding raw results plus query, category, history and
 * toast fields; the getters below derive the shown list and per-category counts from results on
 * each access.
 */
package com.braderix.tv.feature.search

import com.braderix.tv.core.network.dto.ContentSummary
import com.braderix.tv.core.network.dto.G10Content
import com.braderix.tv.core.network.dto.SearchLiveChannel

data class SearchUiState(
    val isLoading: Boolean = false,
    val results: List<ContentSummary> = emptyList(),
    val g10Results: List<G10Content> = emptyList(),
    val liveChannels: List<SearchLiveChannel> = emptyList(),
    val query: String = "",
    val lastSearchedQuery: String? = null,
    val category: SearchCategory = SearchCategory.All,
    val recentQueries: List<String> = emptyList(),
    val emptyStateSuggestions: List<ContentSummary> = emptyList(),
    val error: String? = null,
    val requestToast: String? = null,
    val requestedTitles: Set<String> = emptySet(),
) {
    val filteredResults: List<ContentSummary>
        get() = when (category) {
            SearchCategory.All -> results
            // Type matches ignore case, so "Movie" and "MOVIE" both land under Movies.
            SearchCategory.Movies -> results.filter { it.type.equals("movie", ignoreCase = true) }
            SearchCategory.Series -> results.filter { it.type.equals("series", ignoreCase = true) }
            // hasPersianSub is nullable; a null value is treated like false and excluded.
            SearchCategory.Persian -> results.filter { it.hasPersianSub == true }
        }

    /**
     * Counts always scan the full results rather than filteredResults, so they stay the same when
     * the category changes.
     */
    val movieCount: Int get() = results.count { it.type.equals("movie", ignoreCase = true) }
    val seriesCount: Int get() = results.count { it.type.equals("series", ignoreCase = true) }
    val persianCount: Int get() = results.count { it.hasPersianSub == true }
}
