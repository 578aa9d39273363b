package com.braderix.tv.feature.watchlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.braderix.tv.core.events.SessionBus
import com.braderix.tv.core.events.SessionEvent
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.WatchlistRequest

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class WatchlistViewModel @Inject constructor(
    private val api: KTimeApi,
    private val sessionBus: SessionBus,
) : ViewModel() {

    private val _uiState = MutableStateFlow(WatchlistUiState())
    val uiState: StateFlow<WatchlistUiState> = _uiState.asStateFlow()

    init {
        loadWatchlist()
        // Reload when the profile switches
        viewModelScope.launch {
            // Runs until the ViewModel is cleared; other session events are ignored.
            sessionBus.events.collect { event ->
                if (event is SessionEvent.ProfileChanged) loadWatchlist()
            }
        }
    }

    // Loads the watchlist; on failure keeps already loaded items and only reports an error when there are none
    fun loadWatchlist() {
        viewModelScope.launch {
            // Show loading state only when there are no items yet
            if (_uiState.value.items.isEmpty()) {
                _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            }
            try {
                val response = api.watchlist()
                // Replaces the whole state, so an error from an earlier failure is cleared.
                _uiState.value = WatchlistUiState(isLoading = false, items = response.items, error = null)
            } catch (e: Exception) {
                // With items already shown, a failure keeps the list and sets no error.
                _uiState.value = if (_uiState.value.items.isEmpty())
                    WatchlistUiState(isLoading = false, error = e.message ?: "Failed to load watchlist")
                else _uiState.value.copy(isLoading = false)
            }
        }
    }

    // Calls the API, then removes the item from the list; reloads on failure
    fun removeFromWatchlist(contentId: Int) {
        viewModelScope.launch {
            try {
                api.removeFromWatchlist(WatchlistRequest(contentId))
                // Filters the current state after the call returns, so the item leaves the list
                // only once the server accepts.
                _uiState.value = _uiState.value.copy(
                    items = _uiState.value.items.filter { it.id != contentId }
                )
            } catch (_: Exception) {
                // Resyncs with the server; items stay visible meanwhile.
                loadWatchlist()
            }
        }
    }
}
