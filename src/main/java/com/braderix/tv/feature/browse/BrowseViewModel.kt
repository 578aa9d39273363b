package com.braderix.tv.feature.browse

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.HomeResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
open class BrowseViewModel @Inject constructor(
    private val api: KTimeApi,
    private val cache: BrowseCache,
) : ViewModel() {

    private companion object {
        const val TAG = "BrowseVM"
    }

    private val _state = MutableStateFlow<BrowseState>(BrowseState.Loading)
    val state: StateFlow<BrowseState> = _state.asStateFlow()

    // Last page the user asked for. Used to drop stale server
    // responses after a rapid page switch: the most recent load()
    // call wins, even if its network round-trip returns last.
    private var currentPage: String? = null

    fun load(pageName: String) {
        // Set before launching, so the most recent call wins even if an older coroutine is still
        // running.
        currentPage = pageName
        viewModelScope.launch {
            // 1) Cache-first path: emit a snapshot the moment we know
            //    it exists.
            val cached = cache.get(pageName)
            if (cached != null) {
                // The query and favourites flag are taken from whatever Content is showing, even
                // one for a different page.
                _state.value = BrowseState.Content(pageName, cached, currentSearchQuery(), currentFavoritesOnly())
            } else if (_state.value !is BrowseState.Content || (_state.value as? BrowseState.Content)?.pageName != pageName) {
                // Cache miss AND we're not already on the same page →
                // switch to Loading so the user sees the spinner instead
                // of a stale different-page snapshot.
                _state.value = BrowseState.Loading
            }

            // 2) Server fetch. Updates cache + state.
            try {
                // The response is cached even if the user has switched pages, so returning to this
                // page later can be a cache hit.
                val response = fetchPage(pageName)
                cache.put(pageName, response)
                // Drop the response if the user has already moved on to
                // another page while we were waiting on the network.
                if (currentPage == pageName) {
                    _state.value = BrowseState.Content(pageName, response, currentSearchQuery(), currentFavoritesOnly())
                }
            } catch (e: Exception) {
                Log.w(TAG, "tvPage($pageName) failed: ${e.message}")
                // Only flip to Error state if we have nothing to show.
                // A failed fetch with a warm cache is silent.
                if (cache.get(pageName) == null && currentPage == pageName) {
                    _state.value = BrowseState.Error(pageName, e.message ?: "Unknown error")
                }
            }
        }
    }

    /**
     * Has no effect unless Content is showing, so a query typed during Loading or Error is lost.
     */
    fun search(query: String) {
        val current = _state.value
        if (current is BrowseState.Content) {
            _state.value = current.copy(searchQuery = query)
        }
    }

    fun toggleFav(showOnlyFavorites: Boolean) {
        val current = _state.value
        if (current is BrowseState.Content) {
            _state.value = current.copy(showOnlyFavorites = showOnlyFavorites)
        }
    }

    private fun currentSearchQuery(): String = (_state.value as? BrowseState.Content)?.searchQuery ?: ""
    private fun currentFavoritesOnly(): Boolean = (_state.value as? BrowseState.Content)?.showOnlyFavorites ?: false

    /**
     * Open so a subclass can serve pages without calling the api.
     */
    protected open suspend fun fetchPage(pageName: String): HomeResponse = api.tvPage(pageName)
}
