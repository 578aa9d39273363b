/*
 * Backs the live TV screen: it fetches channels from three endpoints at once, merges them into a
 * master list and publishes a filtered view of it through uiState. Category, search and favorite
 * changes are stored in the state first, and every change reruns applyFilters over the whole
 * master list, so the shown list always comes from the full set. A ProfileChanged event on the
 * session bus reloads channels and favorites. getChannelRows builds grouped rows straight from the
 * master list, and setPlaybackRow hands a row to the shared playback context.
 */
package com.braderix.tv.feature.livetv

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.core.events.SessionBus
import com.braderix.tv.core.events.SessionEvent
import com.braderix.tv.core.livetv.LivePlaybackContext
import com.braderix.tv.core.livetv.PlaybackRowChannel
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.LiveChannel
import com.braderix.tv.core.network.dto.LiveRowsResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class LiveTvViewModel @Inject constructor(
    private val api: KTimeApi,
    private val prefs: UserPreferences,
    private val sessionBus: SessionBus,
    private val playbackContext: LivePlaybackContext,
) : ViewModel() {

    // Last focused row and channel, kept so focus can be restored later.
    var lastFocusedRowTitle: String? = null
        private set
    var lastFocusedChannelId: Int? = null
        private set

    var lastHandledNavCount: Int = -1

    private val _uiState = MutableStateFlow(LiveTvUiState())
    val uiState: StateFlow<LiveTvUiState> = _uiState.asStateFlow()

    // Master list — all channels (category/search filters applied in memory).
    private var allChannels: List<LiveChannel> = emptyList()

    companion object {
        // Used only by the one-page fallback request at offset 0, so that path yields at most 300
        // channels and nothing further is ever fetched.
        private const val PAGE_SIZE = 300
    }

    init {
        loadChannels()
        loadFavorites()
        // The collector runs for the whole life of viewModelScope, so each profile switch reloads
        // both lists.
        viewModelScope.launch {
            sessionBus.events.collect { event ->
                if (event is SessionEvent.ProfileChanged) {
                    loadChannels()
                    loadFavorites()
                }
            }
        }
    }

    fun setPlaybackRow(channels: List<LiveChannel>) {
        // Replaces the shared row with a snapshot of id, name and category only, so later changes
        // to the channel objects do not reach it.
        playbackContext.rowChannels = channels.map {
            PlaybackRowChannel(it.id, it.name, it.category)
        }
    }

    fun rememberFocus(rowTitle: String, channelId: Int) {
        lastFocusedRowTitle = rowTitle
        lastFocusedChannelId = channelId
    }

    fun clearFocusMemory() {
        lastFocusedRowTitle = null
        lastFocusedChannelId = null
    }

    fun loadChannels() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                // Each request catches its own error and returns an empty result, so one failing
                // endpoint does not cancel the other two inside coroutineScope.
                val (rowsResp, g10Channels, worldCupChannels) = coroutineScope {
                    val rows = async { try { api.liveRows() } catch (_: Exception) { LiveRowsResponse(rows = emptyList()) } }
                    val g10 = async { try { api.g10LiveChannels().channels } catch (_: Exception) { emptyList() } }
                    val wc = async { try { api.liveWorldCup().channels } catch (_: Exception) { emptyList() } }
                    Triple(rows.await(), g10.await(), wc.await())
                }

                // distinctBy keeps the first occurrence, so a channel listed in rows A and B
                // appears once, at its place in A.
                var endpointChannels = rowsResp.rows.flatMap { it.channels }.distinctBy { it.id }
                // The paged list is asked for only when the row endpoint gave no channels at all.
                if (endpointChannels.isEmpty()) {
                    endpointChannels = try {
                        api.liveChannels(limit = PAGE_SIZE, offset = 0).channels
                    } catch (_: Exception) {
                        emptyList()
                    }
                }
                val metaById = endpointChannels.map { it.id }.toSet()
                // G10 channels are added only when their id is new, so row data wins. For example,
                // row ids {1,2} and G10 ids {2,3} give [1,2,3], with 2 taken from the rows. World
                // Cup channels stay out of the master list.
                val merged = endpointChannels + g10Channels.filter { it.id !in metaById }
                allChannels = merged

                // Row titles mapped to their channel totals
                val rowMeta = rowsResp.rows
                    .filter { it.key != "continue" && it.key != "favorites" }
                    .associate { it.title to it.total }

                // State is read again after the awaits, so a category or search chosen during
                // loading is still applied. Channels and favorites load in separate coroutines,
                // and both finishing orders end with the same filtered list.
                val cur = _uiState.value
                _uiState.value = cur.copy(
                    isLoading = false,
                    channels = applyFilters(merged, cur.selectedCategory, cur.searchQuery, cur.favoriteIds),
                    worldCup = worldCupChannels,
                    categories = deriveCategories(merged),
                    categoryTotals = rowMeta,
                    hasMore = false,
                    error = null
                )
            } catch (e: CancellationException) {
                // Rethrown so cancellation of the scope still propagates instead of being shown as
                // a load error.
                throw e
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoading = false, error = e.message ?: "Failed to load channels")
            }
        }
    }

    private fun deriveCategories(channels: List<LiveChannel>): List<String> {
        // Blank categories are dropped, and sorting is plain string order, which is
        // case-sensitive.
        return channels.map { it.category }.filter { it.isNotBlank() }.distinct().sorted()
    }

    fun loadFavorites() {
        viewModelScope.launch {
            try {
                val resp = api.liveFavorites()
                val favIds = resp.channelIds.toSet()
                _uiState.value = _uiState.value.copy(favoriteIds = favIds)
                refilter()
            } catch (_: Exception) { /* non-critical */ }
        }
    }

    fun toggleFavorite(channelId: Int) {
        viewModelScope.launch {
            try {
                // The new state follows the server's favorited flag instead of flipping locally;
                // on any failure the favorites stay unchanged.
                val resp = api.liveToggleFavorite(channelId)
                val cur = _uiState.value
                val newFavs = if (resp.favorited) {
                    cur.favoriteIds + channelId
                } else {
                    cur.favoriteIds - channelId
                }
                _uiState.value = cur.copy(
                    favoriteIds = newFavs,
                )
                refilter()
            } catch (_: Exception) { /* non-critical */ }
        }
    }

    fun filterByCategory(category: String) {
        _uiState.value = _uiState.value.copy(selectedCategory = category)
        refilter()
    }

    fun searchChannels(query: String) {
        _uiState.value = _uiState.value.copy(searchQuery = query)
        refilter()
    }

    /**
     * Filtering always starts from allChannels, not the current list, so widening a filter brings
     * channels back.
     */
    private fun refilter() {
        val cur = _uiState.value
        _uiState.value = cur.copy(channels = applyFilters(allChannels, cur.selectedCategory, cur.searchQuery, cur.favoriteIds))
    }

    private fun applyFilters(
        channels: List<LiveChannel>,
        category: String?,
        query: String,
        favoriteIds: Set<Int>
    ): List<LiveChannel> {
        var filtered = when {
            // "All" and "Favorites" are matched exactly; any other name is compared
            // case-insensitively with each channel's category.
            category == "All" -> {
                // For "All Channels" tab: keep the incoming order
                // but put favorites first for easy access
                val favorites = channels.filter { it.id in favoriteIds }
                val others = channels.filter { it.id !in favoriteIds }
                // Channels [A,B,C] with favorites {C} give [C,A,B].
                favorites + others
            }
            category == "Favorites" -> channels.filter { it.id in favoriteIds }
            else -> channels.filter { it.category.equals(category, ignoreCase = true) }
        }
        // Search narrows the category result and matches name, category or language; a null
        // language never matches.
        if (query.isNotBlank()) {
            filtered = filtered.filter {
                it.name.contains(query, ignoreCase = true) ||
                it.category.contains(query, ignoreCase = true) ||
                (it.language?.contains(query, ignoreCase = true) == true)
            }
        }
        return filtered
    }

    fun refresh() {
        loadChannels()
        loadFavorites()
    }

    fun loadMore() {
        // Fully loaded — no-op.
    }

    /**
     * Rows ignore the search and category filters, and one channel can appear in several rows: All
     * Channels, Favorites and its category.
     */
    fun getChannelRows(): List<Pair<String, List<LiveChannel>>> {
        val rows = mutableListOf<Pair<String, List<LiveChannel>>>()

        // 1. All Channels row (everything in loaded order)
        if (allChannels.isNotEmpty()) {
            rows.add("All Channels" to allChannels)
        }

        // 2. Favorites row
        val favorites = allChannels.filter { it.id in _uiState.value.favoriteIds }
        if (favorites.isNotEmpty()) {
            rows.add("Favorites" to favorites)
        }

        // 3. Groups by category — build position-ordered lookup, then emit preferred categories first
        val grouped = linkedMapOf<String, MutableList<LiveChannel>>()
        allChannels.forEach { ch ->
            val cat = ch.category.ifBlank { "Other" }
            grouped.getOrPut(cat) { mutableListOf() }.add(ch)
        }

        // Preferred category order
        val categoryOrder = listOf(
            "Persian", "IRIB", "Canada", "Sports", "News", "Entertainment",
            "Movies", "Series", "Kids", "Music", "Documentary", "Lifestyle",
            "Education", "Religion", "Science", "Travel", "Food", "Fashion",
        )
        for (cat in categoryOrder) {
            // Grouping keys keep their raw spelling, so "sports" and "Sports" are separate keys;
            // this collects every case variant into one row named with the preferred spelling, in
            // the order the keys were first seen.
            val channels = grouped.entries.filter { it.key.equals(cat, ignoreCase = true) }.flatMap { it.value }
            if (channels.isNotEmpty()) {
                rows.add(cat to channels)
            }
        }

        // 4. Categories NOT in the preferred order — append alphabetically
        val handledKeys = categoryOrder.map { it.lowercase() }.toSet()
        // Lowercased keys skip variants already emitted above; the remaining keys are sorted
        // case-sensitively, and each distinct spelling becomes its own row.
        grouped.entries
            .sortedBy { it.key }
            .forEach { (cat, channels) ->
                val key = cat.lowercase()
                if (key !in handledKeys && channels.isNotEmpty()) {
                    rows.add(cat to channels)
                }
            }

        return rows
    }
}
