package com.braderix.tv.feature.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.ContentRequestCreate
import com.braderix.tv.core.network.dto.ContentSummary
import com.braderix.tv.core.network.dto.G10Content

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val api: KTimeApi,
    private val prefs: UserPreferences
) : ViewModel() {

    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState = _uiState.asStateFlow()

    private val _query = MutableStateFlow("")

    val trySuggestions = listOf(
        "Iranian New Wave",
        "Farhadi films",
        "Kiarostami",
        "Shahrzad"
    )

    init {
        viewModelScope.launch {
            // Only a query that stays unchanged for 300 ms reaches the collector, and the same
            // settled text is never searched twice in a row. The initial empty string also passes
            // through once and clears the results.
            _query
                .debounce(300)
                .distinctUntilChanged()
                .collect { q ->
                    if (q.trim().length < 2) {
                        _uiState.value = _uiState.value.copy(
                            query = q,
                            results = emptyList(),
                            g10Results = emptyList(),
                            liveChannels = emptyList(),
                            lastSearchedQuery = null,
                            error = null,
                            isLoading = false
                        )
                    } else {
                        // This runs inside collect, so searches run one at a time and an older
                        // search cannot overwrite a newer one's results.
                        performSearch(q)
                    }
                }
        }
        viewModelScope.launch {
            prefs.searchRecentFlow.collect { list ->
                _uiState.value = _uiState.value.copy(recentQueries = list)
            }
        }
        viewModelScope.launch {
            loadEmptyStateSuggestions()
        }
    }

    fun updateQuery(newQuery: String) {
        _query.value = newQuery
        // The visible query updates immediately while the search itself waits for the debounce.
        _uiState.value = _uiState.value.copy(query = newQuery)
    }

    fun selectCategory(category: SearchCategory) {
        _uiState.value = _uiState.value.copy(category = category)
    }

    /** Stores the trimmed query as a recent search unless it is blank. */
    fun commitRecentQuery(query: String = _query.value) {
        val cleaned = query.trim()
        if (cleaned.isEmpty()) return
        viewModelScope.launch { prefs.addRecentSearch(cleaned) }
    }

    /**
     * Skips a title already requested this session, else sends the title to the backend as a
     * content request. Duplicate and success/failure surface as a one-shot [SearchUiState.requestToast].
     */
    fun requestMissingTitle(rawTitle: String) {
        val title = rawTitle.trim()
        if (title.isEmpty()) return
        // Lowercasing makes duplicate detection case-insensitive: "Shahrzad" and "shahrzad" count
        // as the same request.
        val key = title.lowercase()
        if (key in _uiState.value.requestedTitles) {
            _uiState.value = _uiState.value.copy(
                requestToast = "Already requested \"$title\" — it'll arrive with the next update."
            )
            return
        }
        viewModelScope.launch {
            val ok = try {
                api.createRequest(ContentRequestCreate(title))
                true
            } catch (_: Exception) {
                false
            }
            _uiState.value = _uiState.value.copy(
                requestToast = if (ok) "Requested \"$title\" — we'll add it within ~6 hours."
                else "Couldn't send the request. Check your connection and try again.",
                requestedTitles = if (ok) _uiState.value.requestedTitles + key else _uiState.value.requestedTitles
            )
        }
    }

    fun consumeRequestToast() {
        if (_uiState.value.requestToast != null) {
            _uiState.value = _uiState.value.copy(requestToast = null)
        }
    }

    /** Suggestions for the empty search screen: recommendations, and if there are none, the first
     * eight items of the first non-empty home row. */
    private suspend fun loadEmptyStateSuggestions() {
        val recommended = try { api.recommendations(8).items } catch (_: Throwable) { null }
        val items = recommended?.takeIf { it.isNotEmpty() } ?: try {
            api.tvHome().rows.firstOrNull { it.items.isNotEmpty() }?.items?.take(8).orEmpty()
        } catch (_: Throwable) { emptyList() }
        // An empty outcome leaves any earlier suggestions in place instead of clearing them.
        if (items.isNotEmpty()) {
            _uiState.value = _uiState.value.copy(emptyStateSuggestions = items)
        }
    }

    /**
     * Queries the content search and the G10 search one after the other. A failing source
     * contributes no results instead of failing the whole search.
     */
    private suspend fun performSearch(query: String) {
        // The error is cleared here and set again only by the catch below, so two failed sources
        // show empty results rather than an error.
        _uiState.value = _uiState.value.copy(
            isLoading = true,
            error = null
        )

        val tvSearch = try {
            api.search(query = query, limit = 30)
        } catch (_: Exception) {
            null
        }
        val cfSearch = try {
            api.g10Search(query, 30)
        } catch (_: Exception) {
            null
        }

        try {
            // G10 results first, then content results whose id isn't already among them;
            // live-TV channels come from the content search only.
            val g10Shaped = cfSearch?.items.orEmpty().map { it.toContentSummary() }
            // Example: G10 ids [a, b] and content ids [b, c] give [a, b, c]. Each content item is
            // checked against every G10 item, so the cost grows with both lists.
            val filmResults = g10Shaped + tvSearch?.items.orEmpty().filter { t -> g10Shaped.none { it.id == t.id } }
            val liveTvResults = tvSearch?.livetv.orEmpty()

            _uiState.value = _uiState.value.copy(
                isLoading = false,
                results = filmResults,
                g10Results = cfSearch?.items.orEmpty(),
                liveChannels = liveTvResults,
                lastSearchedQuery = query
            )
        } catch (e: Exception) {
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                error = e.message ?: "Search failed"
            )
        }
    }
}

/**
 * Maps a G10 item into the shared summary type; its IMDb rating fills ratingImdb and source marks
 * it as "g10".
 */
private fun G10Content.toContentSummary(): ContentSummary = ContentSummary(
    id = id,
    title = title,
    titleFa = titleFa,
    slug = slug,
    type = contentType,
    year = year,
    ratingImdb = ratingImdb,
    posterUrl = posterUrl,
    genres = genreList(),
    null,
    source = "g10",
)
