/*
 * Loads one content item for a detail screen into a single state flow and handles the actions
 * taken on it. A load first tries the prefetch cache and then the API, fills in a missing episode
 * list for series and anime from the stream endpoint, and publishes the result. It then starts
 * watchlist and watch-progress checks in parallel, both skipped when no token is stored.
 * Requesting or voting and toggling the watchlist change the same state, and each write copies the
 * current value.
 */
package com.braderix.tv.feature.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.Episode
import com.braderix.tv.core.network.dto.WatchlistRequest
import com.braderix.tv.core.prefetch.DetailPrefetchManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class DetailViewModel @Inject constructor(
    private val api: KTimeApi,
    private val prefs: UserPreferences,
    private val prefetchManager: DetailPrefetchManager
) : ViewModel() {

    /**
     * The single holder of screen state; every method replaces the whole value, mostly through
     * copy so that fields it does not own are kept.
     */
    private val _uiState = MutableStateFlow(DetailUiState())
    val uiState: StateFlow<DetailUiState> = _uiState.asStateFlow()

    // Track if Play button auto-focus has been applied
    var hasAutoFocusedPlay = false

    /**
     * A loading state always has null content, so this guard only skips a finished, successful
     * load of the same id; a failed load can be retried.
     */
    fun loadContent(contentId: Int) {
        // Skip if same content already loaded
        if (_uiState.value.content?.id == contentId && !_uiState.value.isLoading) return

        viewModelScope.launch {
            // Resets everything, including watchlist, progress and vote fields, so nothing from
            // previously shown content remains during the fetch.
            _uiState.value = DetailUiState(isLoading = true)
            try {
                // Check prefetch cache first — content may already be loaded
                var content = prefetchManager.getCached(contentId) ?: api.contentDetail(contentId)

                // For series/anime without episodes, build the episode list from the stream endpoint
                if ((content.type == "series" || content.type == "anime") &&
                    content.episodes.isNullOrEmpty()
                ) {
                    try {
                        val streamResponse = api.stream(contentId)
                        // For example, a stream entry with season null, episode 3 and name ""
                        // becomes id 3, season 1, episode 3, title null and episodeName "". A null
                        // episode gives id 0 but episode number 1.
                        val streamEpisodes = streamResponse.episodes.map { se ->
                            Episode(
                                id = se.episode ?: 0,
                                seasonNumber = se.season ?: 1,
                                episodeNumber = se.episode ?: 1,
                                title = se.episodeName?.takeIf { it.isNotBlank() },
                                episodeName = se.episodeName
                            )
                        }
                        content = content.copy(episodes = streamEpisodes)
                    } catch (_: Exception) {
                        // Episodes are optional; keep the content as loaded
                    }
                }

                // A missing availability counts as "available"; with no request, the vote count is
                // 0 and userHasVoted is false.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    content = content,
                    error = null,
                    availability = content.availability ?: "available",
                    requestId = content.request?.id,
                    requestVoteCount = content.request?.voteCount ?: 0,
                    userHasVoted = content.request?.userVoted ?: false
                )
                // These start only after content is published and run at the same time; each
                // swallows its own errors.
                launch { checkWatchlist(contentId) }
                launch { checkWatchProgress(contentId) }
            } catch (e: Exception) {
                // Replaces the whole state, so any earlier content is cleared and not shown
                // alongside the error.
                _uiState.value = DetailUiState(isLoading = false, error = e.message ?: "Failed to load content")
            }
        }
    }

    /**
     * Public so the screen can refresh progress on its own. With no token it changes nothing.
     */
    fun checkWatchProgress(contentId: Int) {
        viewModelScope.launch {
            try {
                val token = prefs.tokenFlow.first()
                if (token.isNullOrBlank()) return@launch
                val progress = api.getWatchProgress(contentId)
                _uiState.value = _uiState.value.copy(watchProgress = progress)
            } catch (_: Exception) {
                // Progress is optional
            }
        }
    }

    /**
     * Membership is found by scanning every watchlist item for this id; on failure isInWatchlist
     * keeps its current value.
     */
    private suspend fun checkWatchlist(contentId: Int) {
        try {
            val token = prefs.tokenFlow.first()
            if (token.isNullOrBlank()) return
            val wl = api.watchlist()
            _uiState.value = _uiState.value.copy(
                isInWatchlist = wl.items.any { it.id == contentId }
            )
        } catch (_: Exception) {}
    }

    /**
     * isRequesting is cleared on both paths; a failed call leaves availability and vote fields as
     * they were.
     */
    fun requestContent(contentId: Int) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isRequesting = true)
            try {
                val resp = api.createOrVoteRequest(contentId)
                // For example, action "unvoted" with voteCount 0 gives "not_available"; "unvoted"
                // with 2 votes stays "requested" with userHasVoted false.
                _uiState.value = _uiState.value.copy(
                    availability = if (resp.action == "unvoted" && resp.voteCount == 0) "not_available" else "requested",
                    requestId = resp.requestId,
                    requestVoteCount = resp.voteCount,
                    userHasVoted = resp.action != "unvoted",
                    isRequesting = false
                )
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isRequesting = false)
            }
        }
    }

    fun toggleWatchlist(contentId: Int) {
        viewModelScope.launch {
            try {
                // The flag flips only after the call succeeds, so an error leaves the screen
                // showing the previous watchlist state.
                val current = _uiState.value.isInWatchlist
                if (current) {
                    api.removeFromWatchlist(WatchlistRequest(contentId = contentId))
                } else {
                    api.addToWatchlist(WatchlistRequest(contentId = contentId))
                }
                _uiState.value = _uiState.value.copy(isInWatchlist = !current)
            } catch (_: Exception) {}
        }
    }
}
