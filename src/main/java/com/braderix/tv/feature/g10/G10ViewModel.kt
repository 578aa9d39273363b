/*
 * Holds the screen state for the G10 section and fills it from KTimeApi: home rows, a paged and
 * filtered catalog, item detail, debounced search and a fixed set of Iranian browse rows. Each
 * area has a private MutableStateFlow that only this class writes, exposed read-only for the UI to
 * collect. Catalog paging depends on the filters and page that loadCatalog stores in the catalog
 * state. loadMore and loadMoreIranian read that page back to ask for the next one, and the Iranian
 * entry points share the same catalog state. A new catalog load or search cancels the job kept for
 * the previous one.
 */
package com.braderix.tv.feature.g10

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.G10Content
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Work is launched in viewModelScope, so it is cancelled when the ViewModel is cleared.
 */
@HiltViewModel
class G10ViewModel @Inject constructor(
    private val api: KTimeApi,
    private val prefs: UserPreferences
) : ViewModel() {

    private val _homeState = MutableStateFlow(G10HomeUiState())
    val homeState: StateFlow<G10HomeUiState> = _homeState.asStateFlow()

    private val _catalogState = MutableStateFlow(G10CatalogUiState())
    val catalogState: StateFlow<G10CatalogUiState> = _catalogState.asStateFlow()

    private val _detailState = MutableStateFlow(G10DetailUiState())
    val detailState: StateFlow<G10DetailUiState> = _detailState.asStateFlow()

    private val _searchResults = MutableStateFlow<List<G10Content>>(emptyList())
    val searchResults: StateFlow<List<G10Content>> = _searchResults.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _isSearching = MutableStateFlow(false)
    val isSearching: StateFlow<Boolean> = _isSearching.asStateFlow()

    /**
     * Kept so the next search or catalog call can cancel the one still in flight; null until the
     * first such call.
     */
    private var searchJob: Job? = null
    private var catalogJob: Job? = null

    /**
     * Each call resets to a bare loading state, so rows or an error from an earlier load are
     * dropped until the new result arrives. On failure the exception message, or the fixed
     * fallback when it has none, becomes the error.
     */
    fun loadHome() {
        viewModelScope.launch {
            _homeState.value = G10HomeUiState(isLoading = true)
            try {
                val result = api.g10Home()
                _homeState.value = G10HomeUiState(
                    isLoading = false,
                    rows = result.rows
                )
            } catch (e: Exception) {
                _homeState.value = G10HomeUiState(
                    isLoading = false,
                    error = e.message ?: "Failed to load G10 home"
                )
            }
        }
    }

    /**
     * The new filters and page are written together with isLoading before the request, so the
     * state shows what is being fetched. Page 1 replaces the list, and any higher page appends to
     * the items held when this call began.
     */
    fun loadCatalog(
        contentType: String? = null,
        category: String? = null,
        dubbed: Boolean? = null,
        quality: String? = null,
        sort: String = "newest",
        page: Int = 1
    ) {
        catalogJob?.cancel()
        catalogJob = viewModelScope.launch {
            val current = _catalogState.value
            _catalogState.value = current.copy(isLoading = true, filters = G10Filters(contentType, category, dubbed, quality, sort, page))
            try {
                val result = api.g10Catalog(
                    contentType = contentType,
                    category = category,
                    dubbed = dubbed,
                    quality = quality,
                    sort = sort,
                    page = page
                )
                // Example: with 20 items from page 1, a page 2 of 20 more gives 40. Any id
                // repeated from page 1 is kept once, in its first position.
                val newItems = if (page > 1) current.items + result.items else result.items
                // hasMore stays true only while the server fills a whole page: a limit of 20 with
                // 20 items allows another page, while 12 items ends paging.
                _catalogState.value = _catalogState.value.copy(
                    isLoading = false,
                    items = newItems.distinctBy { it.id },
                    filters = G10Filters(contentType, category, dubbed, quality, sort, page),
                    hasMore = result.items.size >= result.limit,
                    error = null
                )
            } catch (e: CancellationException) {
                // Rethrown so a load cancelled by a newer call ends quietly, instead of reaching
                // the general catch and writing an error over the newer load's state.
                throw e
            } catch (e: Exception) {
                // The filters from before this call are restored. A failed page
                // therefore leaves page unchanged, and the next loadMore retries the same page.
                _catalogState.value = _catalogState.value.copy(
                    isLoading = false,
                    filters = current.filters,
                    error = e.message ?: "Failed to load catalog"
                )
            }
        }
    }

    /**
     * Failures are ignored and leave the previous categories in place; only the categories field
     * changes, so items and filters are untouched.
     */
    fun loadCategories() {
        viewModelScope.launch {
            try {
                val result = api.g10Categories()
                _catalogState.value = _catalogState.value.copy(categories = result)
            } catch (_: Exception) {}
        }
    }

    /**
     * Clearing items and setting hasMore to true empties the list at once. It also lets loadMore
     * work again after a filter that had run out of pages. The load itself always restarts at page
     * 1.
     */
    fun setFilter(
        contentType: String? = null,
        category: String? = null,
        dubbed: Boolean? = null,
        quality: String? = null,
        sort: String = "newest"
    ) {
        _catalogState.value = _catalogState.value.copy(items = emptyList(), hasMore = true)
        loadCatalog(contentType, category, dubbed, quality, sort, page = 1)
    }

    fun loadMore() {
        val current = _catalogState.value
        // Skipped while a load runs or after a short page, so scrolling near the end can't stack
        // requests or ask past the last page. Example: filters at page 2 request page 3 with the
        // same type, category, dubbed, quality and sort.
        if (current.isLoading || !current.hasMore) return
        val f = current.filters
        loadCatalog(f.contentType, f.category, f.dubbed, f.quality, f.sort, f.page + 1)
    }

    /**
     * Resets to loading before each request, so a previous item's detail is not shown while the
     * new one loads.
     */
    fun loadDetail(id: Int) {
        viewModelScope.launch {
            _detailState.value = G10DetailUiState(isLoading = true)
            try {
                val result = api.g10Detail(id)
                _detailState.value = G10DetailUiState(isLoading = false, detail = result)
            } catch (e: Exception) {
                _detailState.value = G10DetailUiState(isLoading = false, error = e.message ?: "Failed to load detail")
            }
        }
    }

    fun search(query: String) {
        _searchQuery.value = query
        searchJob?.cancel()
        // Queries shorter than two characters never reach the API: "a" clears the results and the
        // busy flag, while "ab" is sent after the wait.
        if (query.length < 2) {
            _searchResults.value = emptyList()
            _isSearching.value = false
            return
        }
        // Debounce: wait 300ms for the user to stop typing before querying.
        // Cancelled automatically if a new key arrives during this window.
        searchJob = viewModelScope.launch {
            delay(300)
            // isSearching turns on only after the wait, so it marks a request in flight, not
            // typing. A failed request shows as no results rather than as an error.
            _isSearching.value = true
            try {
                val result = api.g10Search(query)
                _searchResults.value = result.items
            } catch (_: Exception) {
                _searchResults.value = emptyList()
            }
            _isSearching.value = false
        }
    }

    fun clearSearch() {
        // The pending or running search is cancelled first, so a late result can't refill the list
        // after it is cleared.
        searchJob?.cancel()
        _searchQuery.value = ""
        _searchResults.value = emptyList()
        _isSearching.value = false
    }

    /**
     * These hold the last arguments given to loadIranianCatalog, so loadMoreIranian can request
     * further pages with them; the defaults apply until that is first called.
     */
    private var iranianCategory: String = "iranian"
    private var iranianContentType: String = "movie"
    private var iranianSort: String = "newest"

    /**
     * One titled row of the Iranian browse screen, with its category and content type kept next to
     * its items.
     */
    data class IranianBrowseRow(
        val title: String,
        val category: String,
        val contentType: String,
        val items: List<G10Content>
    )

    data class IranianBrowseState(
        val isLoading: Boolean = true,
        val rows: List<IranianBrowseRow> = emptyList(),
        val error: String? = null
    )

    private val _iranianBrowseState = MutableStateFlow(IranianBrowseState())
    val iranianBrowseState: StateFlow<IranianBrowseState> = _iranianBrowseState.asStateFlow()

    /**
     * Requests the five rows one after another, each with limit 10 and its own try. A failed or
     * empty request drops only its row, and the rest keep their fixed order. The state is
     * published once, after all five finish.
     */
    fun loadIranianBrowse() {
        viewModelScope.launch {
            _iranianBrowseState.value = IranianBrowseState(isLoading = true)
            try {
                val rows = mutableListOf<IranianBrowseRow>()

                // "New on K-Time" — recently_added sort, iranian category
                try {
                    val r = api.g10Catalog(category = "iranian", sort = "recently_added", limit = 10)
                    if (r.items.isNotEmpty()) rows.add(IranianBrowseRow("New on K-Time", "iranian", "movie", r.items.distinctBy { it.id }))
                } catch (_: Exception) {}

                // "Iranian Movies" — movie + iranian + newest
                try {
                    val r = api.g10Catalog(contentType = "movie", category = "iranian", sort = "newest", limit = 10)
                    if (r.items.isNotEmpty()) rows.add(IranianBrowseRow("Iranian Movies", "iranian", "movie", r.items.distinctBy { it.id }))
                } catch (_: Exception) {}

                // "Iranian Series" — series + iranian
                try {
                    val r = api.g10Catalog(contentType = "series", category = "iranian", sort = "newest", limit = 10)
                    if (r.items.isNotEmpty()) rows.add(IranianBrowseRow("Iranian Series", "iranian", "series", r.items.distinctBy { it.id }))
                } catch (_: Exception) {}

                // "Persian Classics" — persian_classic category
                try {
                    val r = api.g10Catalog(contentType = "movie", category = "persian_classic", sort = "newest", limit = 10)
                    if (r.items.isNotEmpty()) rows.add(IranianBrowseRow("Persian Classics", "persian_classic", "movie", r.items.distinctBy { it.id }))
                } catch (_: Exception) {}

                // "Top Rated" — rating sort, iranian
                try {
                    val r = api.g10Catalog(contentType = null, category = "iranian", sort = "rating", limit = 10)
                    if (r.items.isNotEmpty()) rows.add(IranianBrowseRow("Top Rated", "iranian", "movie", r.items.distinctBy { it.id }))
                } catch (_: Exception) {}

                // Because every request is guarded, a load where all five fail ends here with an
                // empty row list and no error.
                _iranianBrowseState.value = IranianBrowseState(isLoading = false, rows = rows)
            } catch (e: Exception) {
                _iranianBrowseState.value = IranianBrowseState(isLoading = false, error = e.message ?: "Failed to load")
            }
        }
    }

    /**
     * Replaces the whole catalog state, dropping earlier items, categories and error. It then
     * loads page 1 with no dubbed or quality filter.
     */
    fun loadIranianCatalog(category: String, contentType: String, sort: String = "newest") {
        iranianCategory = category
        iranianContentType = contentType
        iranianSort = sort
        _catalogState.value = G10CatalogUiState(isLoading = true)
        loadCatalog(contentType = contentType, category = category, sort = sort)
    }

    /**
     * The stored Iranian arguments are used, but the page comes from the state. After a failed
     * page its filters are restored, so the next call asks for that page again.
     */
    fun loadMoreIranian() {
        val state = _catalogState.value
        if (state.isLoading || !state.hasMore) return
        loadCatalog(
            contentType = iranianContentType,
            category = iranianCategory,
            sort = iranianSort,
            page = state.filters.page + 1
        )
    }

    /**
     * Only the home rows are reloaded; catalog, detail, search and browse state keep their values.
     */
    fun refresh() {
        loadHome()
    }
}
