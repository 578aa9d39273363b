/*
 * Builds the catalog browse screen for one content type and runs a debounced title search,
 * publishing everything through a single StateFlow of CatalogBrowseUiState. Calling init starts
 * loadBrowseRows, which fills a fixed sequence of rows: a newly added row, a newest row, a
 * top-rated row, then up to ten genre rows fetched concurrently. Search runs in its own job, so
 * typing never cancels the row load, and the row load never cancels a search.
 */
package com.braderix.tv.feature.catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.ContentRow
import com.braderix.tv.core.util.GenreMapper
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class CatalogBrowseViewModel @Inject constructor(
    private val api: KTimeApi
) : ViewModel() {

    private val _uiState = MutableStateFlow(CatalogBrowseUiState())
    val uiState: StateFlow<CatalogBrowseUiState> = _uiState.asStateFlow()

    /**
     * Search passes this type to the API, so a search before init uses "movie".
     */
    private var contentType: String = "movie"
    private var isInitialized = false
    private var searchJob: Job? = null
    private var loadJob: Job? = null

    fun init(type: String) {
        // A repeated init with the same type does nothing. A different type reloads the rows.
        if (isInitialized && contentType == type) return
        contentType = type
        isInitialized = true
        loadBrowseRows()
    }

    fun refresh() {
        // Clearing the flag lets init pass its guard and reload the current type.
        isInitialized = false
        init(contentType)
    }

    fun search(query: String) {
        _uiState.value = _uiState.value.copy(searchQuery = query)
        searchJob?.cancel()
        // Each call cancels the pending search. A query shorter than two characters, such as "a",
        // clears the results without a request.
        if (query.length < 2) {
            _uiState.value = _uiState.value.copy(searchResults = emptyList(), isSearching = false)
            return
        }
        searchJob = viewModelScope.launch {
            // Debounce: a keystroke within 300 ms cancels this job during the delay, so only the
            // last query in a burst reaches the API.
            delay(300L)
            _uiState.value = _uiState.value.copy(isSearching = true)
            try {
                val result = api.search(query = query, type = contentType, limit = 30)
                _uiState.value = _uiState.value.copy(
                    searchResults = result.items,
                    isSearching = false
                )
            } catch (_: Exception) {
                // On failure the previous results stay visible; only the searching flag is
                // cleared.
                _uiState.value = _uiState.value.copy(isSearching = false)
            }
        }
    }

    fun clearSearch() {
        // Cancelling first keeps a delayed search from filling in results after the clear.
        searchJob?.cancel()
        _uiState.value = _uiState.value.copy(searchQuery = "", searchResults = emptyList(), isSearching = false)
    }

    private fun loadBrowseRows() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The type is read once, so every request in this load uses the same type.
            val type = contentType
            // A fresh state replaces everything, including searchQuery and searchResults, and
            // shows the loading indicator.
            _uiState.value = CatalogBrowseUiState(isLoading = true)
            try {
                // Load categories
                val categories = try {
                    // If categories fail, the list is empty, so no genre rows appear while the
                    // other rows still load.
                    api.categories(type = type)
                } catch (_: Exception) { emptyList() }

                val rows = mutableListOf<ContentBrowseRow>()

                // Try to get "newly added" row from TV page first
                val tvType = when (type) {
                    "movie" -> "movies"
                    "anime" -> "anime"
                    "series" -> "series"
                    else -> null
                }

                var newlyAddedRow: ContentRow? = null
                // Types outside movie, anime and series skip the TV page and go straight to the
                // recently added fallback.
                if (tvType != null) {
                    try {
                        val tvPage = api.tvPage(name = tvType)
                        newlyAddedRow = tvPage.rows.find { it.kind == "newly_added" }
                    } catch (_: Exception) { }
                }

                // Build "New on K-Time" row
                if (newlyAddedRow != null && newlyAddedRow.items.isNotEmpty()) {
                    // The TV page row's own title is used when present.
                    rows.add(ContentBrowseRow(newlyAddedRow.title ?: "New on K-Time", newlyAddedRow.items))
                } else {
                    // Fallback to recently added sort
                    val recentResp = try {
                        // The fallback is used when the TV page call failed, had no "newly_added"
                        // row, or that row was empty.
                        api.catalog(type = type, sort = "recently_added", page = 1, limit = 20)
                    } catch (_: Exception) { null }
                    if (recentResp != null && recentResp.items.isNotEmpty()) {
                        rows.add(ContentBrowseRow("New on K-Time", recentResp.items))
                    }
                }

                // "Trending" or similar  (newest sort)
                val newestResp = try {
                    api.catalog(type = type, sort = "newest", page = 1, limit = 20)
                } catch (_: Exception) { null }
                if (newestResp != null && newestResp.items.isNotEmpty()) {
                    // Every type other than "movie" gets "Trending Series", including anime.
                    val title = if (type == "movie") "Trending Movies" else "Trending Series"
                    rows.add(ContentBrowseRow(title, newestResp.items))
                }

                // Top rated
                val ratedResp = try {
                    // Each sorted request fails on its own, so a failed row is just omitted.
                    api.catalog(type = type, sort = "rating", page = 1, limit = 20)
                } catch (_: Exception) { null }
                if (ratedResp != null && ratedResp.items.isNotEmpty()) {
                    rows.add(ContentBrowseRow("Top Rated", ratedResp.items))
                }

                // Per-genre rows (up to 10 genres)
                val genreDeferreds = categories.take(10).map { category ->
                    async {
                        try {
                            val resp = api.catalog(
                                type = type,
                                genre = category.slug,
                                sort = "newest",
                                page = 1,
                                limit = 20
                            )
                            if (resp.items.isNotEmpty()) {
                                // The label uses nameFa unless it is blank, then falls back to
                                // name, and passes the result through GenreMapper.
                                val label = GenreMapper.toEnglish(category.nameFa.ifBlank { category.name })
                                ContentBrowseRow(label, resp.items)
                            } else null
                        } catch (_: Exception) { null }
                    }
                }
                // awaitAll returns results in category order whatever the finish order. Genres
                // that failed or were empty give null and are dropped.
                val genreRows = genreDeferreds.awaitAll().filterNotNull()
                rows.addAll(genreRows)

                _uiState.value = CatalogBrowseUiState(isLoading = false, rows = rows)
            } catch (e: CancellationException) {
                // Rethrowing cancellation lets a superseded load stop without being reported as an
                // error.
                throw e
            } catch (e: Exception) {
                // Only failures outside the per-request catches reach here, replacing all rows
                // with the error message.
                _uiState.value = CatalogBrowseUiState(isLoading = false, error = e.message ?: "Failed to load content")
            }
        }
    }
}
