package com.braderix.tv.feature.home

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.core.events.SessionBus
import com.braderix.tv.core.events.SessionEvent
import com.braderix.tv.core.livetv.LivePlaybackContext
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.ContentRow
import com.braderix.tv.core.network.dto.ContentSummary
import com.braderix.tv.core.util.AppBuildInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val api: KTimeApi,
    private val prefs: UserPreferences,
    private val sessionBus: SessionBus,
    private val homeCache: HomeCache,
    private val homeRowStore: HomeRowStore,
    private val appBuildInfo: AppBuildInfo,
    private val playbackContext: LivePlaybackContext,
) : ViewModel() {
    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()
    private var loadJob: Job? = null
    private var messageSeq = 0L

    /**
     * Publish a Live TV row's channels (in on-screen order) so playing any of
     * them from the player can step/zap within the row.
     */
    fun setLivePlaybackRow(items: List<com.braderix.tv.core.network.dto.ContentSummary>) {
        // The title falls back to titleFa, then to an empty string.
        playbackContext.setRowChannels(items.map { com.braderix.tv.core.livetv.PlaybackRowChannel(it.id, it.title ?: it.titleFa.orEmpty()) })
    }

    init {
        loadHome()
        // Reactively refresh on profile switch.
        viewModelScope.launch {
            // This runs for the ViewModel's lifetime. Each ProfileChanged restarts loadHome and
            // cancels any load in flight.
            sessionBus.events.collect { ev ->
                if (ev is SessionEvent.ProfileChanged) loadHome()
            }
        }
    }

    private fun loadHome(skipCache: Boolean = false) {
        // Any running load, including a loadPage job, is cancelled so an older response can't
        // overwrite a newer one. Home and pages share this single job.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Captured before any cache paint. It decides whether caches may be used and whether
            // the plain feed is shown before the secondary rows are merged in.
            val hadRows = _uiState.value.rows.isNotEmpty()
            if (!hadRows) {
                if (skipCache) {
                    _uiState.value = HomeUiState(isLoading = true)
                } else {
                    // Stale-while-revalidate: paint the last-known rows from disk so a
                    // re-launch renders instantly, then revalidate from network below.
                    val cachedRows = homeRowStore.load(HOME_PAGE_KEY)
                    // Rows are re-checked after the disk read because it suspends, and the screen
                    // may have been filled meanwhile.
                    _uiState.value = if (cachedRows != null && _uiState.value.rows.isEmpty()) {
                        HomeUiState(isLoading = true, rows = cachedRows, isFromCache = true)
                    } else {
                        HomeUiState(isLoading = true)
                    }
                }
            }
            try {
                // Reads the token once. Only a non-null, non-blank token counts as signed in.
                val isAuth = prefs.tokenFlow.first().isNullOrBlank().not()

                // A home feed prefetched during splash is only used on first paint for the
                // unauthenticated /tv/home path; authed sessions always fetch /user/home.
                val cached = if (!hadRows && !skipCache && !isAuth) homeCache.get() else null
                val home = if (cached != null) {
                    Log.i("HomeVM", "Using splash-prefetched home feed")
                    cached
                } else if (isAuth) {
                    // A failed user feed falls back to the public feed instead of showing an
                    // error.
                    try {
                        api.userHome()
                    } catch (e: Exception) {
                        api.tvHome()
                    }
                } else {
                    api.tvHome()
                }
                var rows = home.rows

                // Show the fetched feed right away when nothing was on screen; the
                // secondary rows are merged in below.
                if (!hadRows) {
                    _uiState.update {
                        it.copy(isLoading = false, rows = rows, error = null, isFromCache = false)
                    }
                }

                // If there's a live row with empty items, backfill it from the live channels list
                val liveRow = rows.firstOrNull { it.type == "live" && it.items.isEmpty() }

                // Fetch live channels, watchlist and recommendations in parallel; each
                // yields null on failure. Channel logo URLs are built inline from the
                // build's version code.
                val (liveChannelItems, watchlistRow, recsRow) = coroutineScope {
                    // Each async catches its own failure and yields null, so one failed fetch
                    // doesn't cancel the other two. The logo URL's v= value changes with every
                    // build's version code.
                    val channels = async {
                        if (liveRow == null) return@async null
                        try {
                            // Only the first 20 channels are used.
                            api.liveChannels().channels.take(20).map { ch ->
                                ContentSummary(
                                    id = ch.id,
                                    title = ch.name,
                                    type = "live",
                                    posterUrl = "${System.getProperty("ktime.media.url", "https://media.example")}/app/logos/ch-${ch.id}.png?v=${appBuildInfo.versionCode}",
                                )
                            }
                        } catch (e: Exception) {
                            null
                        }
                    }
                    val watchlist = async {
                        if (!isAuth) return@async null
                        try {
                            val wl = api.watchlist()
                            if (wl.items.isNotEmpty())
                                ContentRow("My List", null, "content", items = wl.items)
                            else null
                        } catch (e: Exception) {
                            null
                        }
                    }
                    val recs = async {
                        if (!isAuth) return@async null
                        try {
                            val r = api.recommendations(20)
                            if (r.items.isEmpty()) null
                            else ContentRow(
                                if (r.source == "trending") "Popular This Week" else "Recommended For You",
                                null,
                                "recommendations",
                                items = r.items,
                            )
                        } catch (e: Exception) {
                            Log.w("HomeVM", "Recommendations fetch failed: ${e.message}")
                            null
                        }
                    }
                    Triple(channels.await(), watchlist.await(), recs.await())
                }

                // Every live row with no items gets the same channel list, not just the first such
                // row.
                if (liveRow != null && liveChannelItems != null) {
                    rows = rows.map { row ->
                        if (row.type == "live" && row.items.isEmpty()) row.copy(items = liveChannelItems)
                        else row
                    }
                }

                // Insert the watchlist row after continue-watching (else at index 2) and the
                // recs row after continue-watching (else at the top).
                val mutableRows = rows.toMutableList()
                if (watchlistRow != null) {
                    // Example: [hero, continue, A] becomes [hero, continue, My List, A]. Without a
                    // continue row, [A, B, C] becomes [A, B, My List, C]. With a single row, index
                    // 2 is clamped to the end.
                    val afterContinue = mutableRows.indexOfFirst { it.type == "continue" }
                    val insertWatchlistAt = if (afterContinue >= 0) afterContinue + 1 else 2
                    mutableRows.add(insertWatchlistAt.coerceAtMost(mutableRows.size), watchlistRow)
                }
                if (recsRow != null) {
                    // Recs are inserted after the watchlist, so they land ahead of it. [hero,
                    // continue, My List, A] becomes [hero, continue, Recs, My List, A]. Without a
                    // continue row, recs go to the top.
                    val continueIdx = mutableRows.indexOfFirst { it.type == "continue" }
                    val insertAt = if (continueIdx >= 0) continueIdx + 1 else 0
                    mutableRows.add(insertAt.coerceAtMost(mutableRows.size), recsRow)
                }
                rows = mutableRows

                _uiState.update {
                    it.copy(isLoading = false, rows = rows, error = null, isFromCache = false)
                }
                // The merged rows are saved, so the next launch's cached paint already includes
                // the live channels, My List and recs.
                homeRowStore.save(HOME_PAGE_KEY, rows)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Rows on screen, whether cached or earlier, are kept, and only the error is
                // attached.
                _uiState.update {
                    if (it.rows.isEmpty()) HomeUiState(isLoading = false, error = e.message)
                    else it.copy(isLoading = false, error = e.message)
                }
            }
        }
    }

    /**
     * Remove an item from the Continue Watching row. Optimistic — the card is removed
     * immediately; if the server call fails the previous rows are restored and a
     * transient message explains the undo.
     */
    fun removeContinueWatching(contentId: Int, source: String = "content", episodeId: Int? = null) {
        val before = _uiState.value.rows
        // With a null episodeId, every card for contentId is removed. Otherwise only the card for
        // that episode goes. A continue row left empty is dropped.
        val after = before.mapNotNull { row ->
            if (row.type == "continue") {
                val items = row.items.filterNot {
                    it.id == contentId && (episodeId == null || it.episodeId == episodeId)
                }
                row.copy(items = items)
            } else row
        }.filterNot { it.type == "continue" && it.items.isEmpty() }
        _uiState.value = _uiState.value.copy(rows = after)
        viewModelScope.launch {
            try {
                api.removeContinueWatching(com.braderix.tv.core.network.dto.ContinueWatchingRemoveRequest(contentId, source))
            } catch (e: Exception) {
                android.util.Log.w("HomeVM", "removeContinueWatching failed: ${e.message}")
                // Each message gets a fresh id so consumeMessage can tell it apart from earlier
                // ones.
                messageSeq += 1
                // Restore the row if nothing changed it since, and tell the member the removal didn't stick.
                _uiState.update { it.copy(rows = if (it.rows === after) before else it.rows, transientMessage = TransientMessage(messageSeq, "Couldn't remove — try again")) }
            }
        }
    }

    /**
     * Add a card to My List. Surfaces a transient message on both success and
     * failure, since a successful add doesn't change the card itself.
     */
    fun addToWatchlist(contentId: Int) {
        viewModelScope.launch {
            try {
                api.addToWatchlist(com.braderix.tv.core.network.dto.WatchlistRequest(contentId))
                messageSeq += 1
                _uiState.update { it.copy(transientMessage = TransientMessage(messageSeq, "Added to My List")) }
            } catch (e: Exception) {
                android.util.Log.w("HomeVM", "addToWatchlist failed: ${e.message}")
                messageSeq += 1
                _uiState.update { it.copy(transientMessage = TransientMessage(messageSeq, "Couldn't add — try again")) }
            }
        }
    }

    /** Clears the transient message once shown, if it is still the one with this id. */
    fun consumeMessage(id: Long) {
        _uiState.update {
            // If message 3 replaced message 2 before 2 was consumed, consumeMessage(2) leaves 3 in
            // place.
            if (it.transientMessage?.id == id) it.copy(transientMessage = null) else it
        }
    }

    /**
     * Refresh bypasses both the disk rows and the splash-prefetched feed.
     */
    fun refresh() = loadHome(skipCache = true)

    /** Loads a named page's rows, cached per page like the home feed. */
    fun loadPage(pageName: String, skipCache: Boolean = false) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val hadRows = _uiState.value.rows.isNotEmpty()
            // For pageName "movies" the key is "page:movies", separate from the "home" key.
            val key = "$PAGE_KEY_PREFIX$pageName"
            if (!hadRows) {
                if (skipCache) {
                    _uiState.value = HomeUiState(isLoading = true)
                } else {
                    val cached = homeRowStore.load(key)
                    _uiState.value = if (cached != null && _uiState.value.rows.isEmpty()) {
                        HomeUiState(isLoading = true, rows = cached, isFromCache = true)
                    } else {
                        HomeUiState(isLoading = true)
                    }
                }
            }
            try {
                // Pages take the server rows as they are, with none of the home feed's merged
                // rows.
                val page = api.tvPage(pageName)
                _uiState.update { it.copy(isLoading = false, rows = page.rows, error = null, isFromCache = false) }
                homeRowStore.save(key, page.rows)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _uiState.update {
                    if (it.rows.isEmpty()) HomeUiState(isLoading = false, error = e.message)
                    else it.copy(isLoading = false, error = e.message)
                }
            }
        }
    }

    /**
     * Fetch description and duration for a hero tile and cache them in state. Prefers the
     * Farsi description, then the default one. Skipped when a description is already cached.
     */
    fun fetchHeroDetail(id: Int) {
        // A title already looked up, including the empty-string entry, is not fetched again. A
        // failed fetch stores nothing, so a later call retries.
        if (_uiState.value.heroDescriptions.containsKey(id)) return
        viewModelScope.launch {
            try {
                val detail = api.contentDetail(id)
                val desc = detail.descriptionFa?.takeIf { it.isNotBlank() }
                    ?: detail.description?.takeIf { it.isNotBlank() }
                    ?: "" // negative cache — stops repeat fetches for detail-less titles
                _uiState.update {
                    it.copy(
                        heroDescriptions = it.heroDescriptions + (id to desc),
                        heroDurations = it.heroDurations + (id to detail.durationMinutes),
                    )
                }
            } catch (_: Exception) {
                // Failures are ignored.
            }
        }
    }

    /** Warm descriptions for a list of hero ids. */
    fun prefetchHeroDetails(ids: List<Int>) {
        ids.forEach { fetchHeroDetail(it) }
    }

    private companion object {
        const val HOME_PAGE_KEY = "home"
        const val PAGE_KEY_PREFIX = "page:"
    }
}
