/*
 * Loads a paged catalog of one content type from KTimeApi and publishes it as a CatalogUiState
 * StateFlow. Genre, sort and retry changes restart at page one, and loadMore appends the next
 * page. Every content load goes through loadContent, which cancels the earlier job. Categories
 * load separately, and their failures are ignored.
 */
package com.braderix.tv.feature.catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.network.KTimeApi
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class CatalogViewModel @Inject constructor(
    private val api: KTimeApi
) : ViewModel() {

    private val _uiState = MutableStateFlow(CatalogUiState())
    val uiState: StateFlow<CatalogUiState> = _uiState.asStateFlow()

    private var currentPage = 1
    private var isInitialized = false
    private var contentType = "movie"
    private var loadJob: Job? = null

    fun init(type: String) {
        // Repeated calls with the same type do nothing, while a new type discards all state and
        // reloads.
        if (isInitialized && contentType == type) return
        contentType = type
        isInitialized = true
        currentPage = 1
        _uiState.value = CatalogUiState()
        loadCategories()
        loadContent(true)
    }

    fun loadCategories() {
        viewModelScope.launch {
            try {
                val cats = api.categories(contentType)
                _uiState.value = _uiState.value.copy(categories = cats)
            } catch (_: Exception) {}
        }
    }

    fun setGenre(genre: String?) {
        if (_uiState.value.selectedGenre == genre) return
        _uiState.value = _uiState.value.copy(selectedGenre = genre)
        currentPage = 1
        loadContent(true)
    }

    fun setSort(sort: String) {
        if (_uiState.value.selectedSort == sort) return
        _uiState.value = _uiState.value.copy(selectedSort = sort)
        currentPage = 1
        loadContent(true)
    }

    fun loadMore() {
        // Skips the request while a load is in flight or once the last page has been reached.
        if (_uiState.value.isLoading || !_uiState.value.hasMore) return
        loadContent(false)
    }

    fun retry() {
        currentPage = 1
        loadContent(true)
    }

    private fun loadContent(reset: Boolean) {
        // Cancelling the previous job stops a superseded genre or sort request from replacing or
        // extending newer results.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // currentPage advances only on success, so after a failed loadMore the same page is
            // requested again.
            val page = if (reset) 1 else currentPage + 1
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                val response = api.catalog(
                    type = contentType,
                    genre = _uiState.value.selectedGenre,
                    sort = _uiState.value.selectedSort,
                    page = page
                )
                // For example, 20 held items plus 20 new ones against a total of 45 gives 40 < 45,
                // so hasMore stays true.
                val hasMore = response.items.size.let { count ->
                    val total = response.total
                    val loaded = if (reset) count else (_uiState.value.items.size + count)
                    loaded < total
                }
                currentPage = page
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    items = if (reset) response.items else _uiState.value.items + response.items,
                    hasMore = hasMore
                )
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled load ends quietly instead of showing an error.
                throw e
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = e.message ?: "Failed to load catalog"
                )
            }
        }
    }
}
