package com.braderix.mobile.feature.livetv

import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.PlaybackException
import com.braderix.tv.core.ads.AdManager
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.core.livetv.LivePlaybackContext
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.Ad
import com.braderix.tv.core.network.dto.ChannelServer
import com.braderix.tv.core.network.dto.LiveChannel
import com.braderix.tv.core.observability.ErrorReporter
import com.braderix.tv.core.observability.RetryStormDetector
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal const val ZAP_SETTLE_MS = 250L

/**
 * Stable sort, so favorites come first and each group keeps its incoming order.
 */
internal fun orderGuideFavoritesFirst(channels: List<GuideChannel>): List<GuideChannel> =
    channels.sortedByDescending { it.isFavorite }

/** Appends the channels of [g10] whose ids are not already in [main]. */
internal fun mergeLiveChannels(
    main: List<LiveChannel>,
    g10: List<LiveChannel>,
): List<LiveChannel> {
    val mainIds = main.map { it.id }.toSet()
    return main + g10.filter { it.id !in mainIds }
}

/**
 * Wraps the index to the LAST channel when going previous past the first.
 * Null when there is no channel to zap to.
 */
internal fun wrapPrevIndex(
    currentIndex: Int,
    size: Int,
): Int? {
    if (size <= 0) return null
    // Index 0 or below wraps to size - 1.
    return if (currentIndex > 0) currentIndex - 1 else size - 1
}

/** Mirror of [wrapPrevIndex]: wraps past the last channel back to the first. */
internal fun wrapNextIndex(
    currentIndex: Int,
    size: Int,
): Int? {
    if (size <= 0) return null
    // Any index outside 0 until size-1, including the last or a negative one, wraps to 0; size 3,
    // index 2 gives 0.
    return if (currentIndex in 0..<(size - 1)) currentIndex + 1 else 0
}

@HiltViewModel
class LiveTvPlayerViewModel @Inject constructor(
    internal val api: KTimeApi,
    private val prefs: UserPreferences,
    private val adManager: AdManager,
    private val retryStormDetector: RetryStormDetector,
    private val errorReporter: ErrorReporter,
    private val playbackContext: LivePlaybackContext,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LiveTvPlayerUiState())
    internal val uiState: StateFlow<LiveTvPlayerUiState> = _uiState.asStateFlow()

    private var allUrls: List<String> = emptyList()
    private var currentUrlIndex = 0
    /**
     * Counts full passes through allUrls and drives both the self-heal gate and the backoff
     * length.
     */
    private var cycleCount = 0

    // Per-channel self-heal. A channel is healed at most once per tune;
    // re-entering a channel or relaunching the app resets the set.
    private val healedChannels = mutableSetOf<Int>()
    // URLs spliced in by a self-heal are never tried again this tune — a
    // fresh URL that ALSO dies must fall through to the remaining URLs, not loop.
    private val triedFreshUrls = mutableSetOf<String>()
    // Stream-health beacon — one POST per channel per tune, only when
    // playback actually reached READY.
    private val beaconedChannels = mutableSetOf<Int>()
    // One PlayerError telemetry report per channel until playback recovers.
    private val playerErrorReportedChannels = mutableSetOf<Int>()
    // Self-heal calls are floored at one per 15s.
    private var lastReportAtMs = 0L

    // Stream-timeout watchdog for the URL currently being tried.
    private var timeoutJob: Job? = null
    // Delayed restart after a full failed cycle; dropped when a newer choice takes over.
    private var backoffJob: Job? = null
    // Every load cancels the previous fetch and is only applied if it is
    // still the current tune, so a slow response for an old channel can
    // never start playing over the newest one.
    private var tuneJob: Job? = null
    /**
     * Only ever incremented, so a captured value can match the current one only for the tune that
     * created it.
     */
    private var tuneSeq = 0L

    // Failover treats a stream as stalled only if it stops making forward
    // progress: STREAM_TIMEOUT_MS is the check interval, failover triggers
    // only if the player's buffered position hasn't moved since the last
    // beat, with MAX_URL_WAIT_MS as an absolute backstop so a channel whose
    // buffer never reaches readiness can't hang indefinitely.
    companion object {
        private const val STREAM_TIMEOUT_MS = 3_000L
        private const val MAX_URL_WAIT_MS = 8_000L
        private const val PLAY_CACHE_MAX = 8
        private const val PREFETCH_TTL_MS = 2 * 60 * 1000L
        private const val REPORT_FLOOR_MS = 15_000L
        private const val MAX_CYCLES = 5
        // Backoff between recovery cycles once all cycles are exhausted.
        private const val SURRENDER_BACKOFF_MS = 120_000L
        private const val ERROR_RESET_MS = 30_000L // Reset error counters after 30 stable seconds
        private const val TAG = "LiveTvPlayer"
    }

    private var urlStartedAtMs = 0L

    // Session-scoped prefetched provider resolutions (channel → urls+meta).
    // Adjacent channels resolve in the background so the next tune-in is
    // instant.
    private data class CachedPlay(
        val urls: List<String>,
        val name: String,
        val atMs: Long,
        val servers: List<ChannelServer> = emptyList()
    )
    private val playCache = LinkedHashMap<Int, CachedPlay>()
    private val prefetchInFlight = mutableSetOf<Int>()

    // Buffer-aware stall detection: the player reports progress when its
    // buffered position advances (see noteBufferProgress).
    @Volatile
    private var lastBufferProgressAtMs = 0L

    // Track last error time to detect sustained stability
    private var lastErrorAtMs = 0L

    init {
        adManager.fetchAds()
    }

    fun loadChannels() {
        viewModelScope.launch {
            try {
                // Fetch main channels, g10 channels and favorites in parallel.
                coroutineScope {
                    // Each request catches its own failure, so one failing endpoint yields an
                    // empty part instead of dropping the other two.
                    val mainDef = async { try { api.liveChannels(limit = 500).channels } catch (_: Exception) { emptyList() } }
                    val g10Def = async { try { api.g10LiveChannels().channels } catch (_: Exception) { emptyList() } }
                    val favDef = async { try { api.liveFavorites().channelIds.toSet() } catch (_: Exception) { emptySet<Int>() } }
                    val main = mainDef.await()
                    val g10 = g10Def.await()
                    val favIds = favDef.await()
                    val merged = mergeLiveChannels(main, g10)
                    _uiState.value = _uiState.value.copy(
                        channels = merged.map { LiveTvChannel(id = it.id, name = it.name) },
                        guideChannels = merged.map {
                            // Favorite state comes from the ids fetched in parallel. A failed
                            // favorites call leaves every channel unfavorited.
                            GuideChannel(
                                id = it.id,
                                name = it.name,
                                logoUrl = logoUrl(it.id),
                                category = it.category,
                                isFavorite = favIds.contains(it.id)
                            )
                        }
                    )
                }
            } catch (_: Exception) {
                // Non-fatal — stream still loads via loadChannel()
            }
        }
    }

    /** Returns the id of the next channel (wrapping), or null if there is none. */
    fun nextChannel(fromId: Int = _uiState.value.currentChannelId): Int? {
        val list = zapList(fromId)
        val idx = list.indexOfFirst { it.id == fromId }
        return wrapNextIndex(idx, list.size)?.let { list[it].id }
    }

    fun prevChannel(fromId: Int = _uiState.value.currentChannelId): Int? {
        val list = zapList(fromId)
        val idx = list.indexOfFirst { it.id == fromId }
        return wrapPrevIndex(idx, list.size)?.let { list[it].id }
    }

    /** The row the channel was played from (see [LivePlaybackContext]) when it holds [fromId], else every channel. */
    private fun zapList(fromId: Int): List<LiveTvChannel> =
        playbackContext.rowChannels.takeIf { fromId in playbackContext.rowChannelIds }
            ?.map { LiveTvChannel(it.id, it.name) } ?: _uiState.value.channels

    fun channelName(channelId: Int?): String? {
        val id = channelId ?: return null
        return _uiState.value.channels.firstOrNull { it.id == id }?.name
    }

    fun loadChannel(channelId: Int) {
        timeoutJob?.cancel()
        backoffJob?.cancel()
        // Rapid-zap guard: whatever fetch was in flight for the PREVIOUS
        // channel is now irrelevant — cancel it so it can never apply late.
        tuneJob?.cancel()
        tuneJob = null
        // Each tune gets a new sequence number. A fetch launched for an earlier number sees a
        // mismatch at the checks below and drops its result instead of overwriting the newer
        // channel's state.
        val seq = ++tuneSeq
        healedChannels.clear()
        triedFreshUrls.clear()
        beaconedChannels.clear()
        lastReportAtMs = 0L

        // Instant tune-in path: the channel was prefetched — serve the
        // cached resolution immediately, no spinner, no network wait.
        val cached = playCache[channelId]
            ?.takeIf { System.currentTimeMillis() - it.atMs < PREFETCH_TTL_MS && it.urls.isNotEmpty() }
        if (cached != null) {
            allUrls = cached.urls
            currentUrlIndex = 0
            cycleCount = 0
            Log.i(TAG, "Channel $channelId: served from prefetch cache (${allUrls.size} urls)")
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                channelName = cached.name,
                channelLogo = logoUrl(channelId),
                streamUrl = allUrls[0],
                streamAttempt = _uiState.value.streamAttempt + 1,
                alternatives = allUrls.drop(1),
                servers = cached.servers,
                currentChannelId = channelId,
                error = null,
                terminalFailure = false
            )
            return
        }

        tuneJob = viewModelScope.launch {
            // streamUrl is cleared while resolving, so the previous channel's stream is not left
            // in state during the fetch.
            _uiState.value = _uiState.value.copy(isLoading = true, streamUrl = null, currentChannelId = channelId,
                error = null, terminalFailure = false)
            try {
                // Fall back to the g10 play endpoint when the main one fails.
                val play = try { api.livePlay(channelId) } catch (_: Exception) { api.g10LivePlay(channelId) }

                val urls = buildUrlList(play.streamUrl, play.alternatives)
                // The result is cached before the staleness check, so even a superseded fetch
                // still warms the cache for a later return to that channel.
                cachePlay(channelId, play.name, urls, play.servers)
                // Superseded by a newer channel-up while the network call was
                // in flight — never apply stale tune state over the new one.
                if (seq != tuneSeq) return@launch
                allUrls = urls
                currentUrlIndex = 0
                cycleCount = 0

                Log.i(TAG, "Channel $channelId: ${allUrls.size} URLs available")

                // An empty list is never cached (cachePlay returns early), so the next tune to
                // this channel fetches again.
                if (allUrls.isEmpty()) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        channelName = play.name,
                        channelLogo = logoUrl(channelId),
                        error = "Stream unavailable"
                    )
                    return@launch
                }

                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    channelName = play.name,
                    channelLogo = logoUrl(channelId),
                    streamUrl = allUrls[0],
                    alternatives = allUrls.drop(1),
                    servers = play.servers,
                    error = null
                )
            } catch (e: CancellationException) {
                // A cancelled tune (superseded by a newer loadChannel) must not fall into the
                // generic handler below. That handler would write an error message over the
                // channel the user has already moved to.
                throw e
            } catch (e: Exception) {
                if (seq != tuneSeq) return@launch
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = e.message ?: "Failed to load channel"
                )
            }
        }
    }

    private fun buildUrlList(primary: String, alternatives: List<String>): List<String> {
        val all = listOf(primary) + alternatives
        return all.filter { !it.startsWith("rtmp://") && !it.endsWith(".mpd") }.distinct()
    }

    private fun logoUrl(channelId: Int) = "${System.getProperty("ktime.tvapp.url", "https://tvapp.example")}/app/logos/ch-${channelId}.png?v=1007"

    /** Store a resolved play (TTL-gated at read time). Capped by size. */
    private fun cachePlay(channelId: Int, name: String, urls: List<String>, servers: List<ChannelServer> = emptyList()) {
        if (urls.isEmpty()) return
        // LinkedHashMap keeps insertion order, and re-putting an existing key does not move it.
        // Removing first places this entry at the end, so the eviction loop always drops the entry
        // cached longest ago.
        playCache.remove(channelId)
        playCache[channelId] = CachedPlay(urls, name, System.currentTimeMillis(), servers)
        // Bounded: evict the oldest entries so a long zap-through session
        // doesn't accumulate stale resolutions.
        while (playCache.size > PLAY_CACHE_MAX) {
            // The break guards against an empty key set, so the loop cannot spin.
            playCache.remove(playCache.keys.firstOrNull() ?: break)
        }
    }

    /**
     * Resolve the channels adjacent to the current one in the background so a
     * subsequent channel-up/down tunes instantly from cache.
     * Silent failures — prefetch is an optimization, never user-facing.
     */
    private fun prefetchAdjacent() {
        val current = _uiState.value.currentChannelId
        // Filtering out the current id stops a single-channel list, where next and prev wrap to
        // itself, from prefetching the playing channel.
        listOfNotNull(nextChannel(), prevChannel()).filter { it != current }.forEach { id ->
            if (playCache[id]?.let { System.currentTimeMillis() - it.atMs < PREFETCH_TTL_MS } == true) return@forEach
            // add() is false while a fetch for this id is already running, so the same neighbor is
            // never fetched twice at once.
            if (!prefetchInFlight.add(id)) return@forEach
            viewModelScope.launch {
                try {
                    val play = try { api.livePlay(id) } catch (_: Exception) { api.g10LivePlay(id) }
                    cachePlay(id, play.name, buildUrlList(play.streamUrl, play.alternatives), play.servers)
                } catch (_: Exception) {
                    // Prefetch miss is harmless — the real tune still works
                } finally {
                    // Removed in finally so a failed prefetch can be retried on a later READY.
                    prefetchInFlight.remove(id)
                }
            }
        }
    }

    /** Called whenever the player's buffered position advances. */
    fun noteBufferProgress() {
        lastBufferProgressAtMs = System.currentTimeMillis()
    }

    fun onPlaybackReady() {
        timeoutJob?.cancel()
        // Sustained-stability reset: once this URL has played clean for a
        // while, earlier cycle failures are no longer evidence of a dead
        // upstream — restart the cycle budget instead of marching toward the
        // surrender backoff.
        if (lastErrorAtMs > 0 && System.currentTimeMillis() - lastErrorAtMs >= ERROR_RESET_MS) {
            // Both counters are reset only after 30s with no error since the last one. A URL that
            // reaches READY and dies again quickly keeps its cycle count.
            if (cycleCount > 0 || currentUrlIndex > 0) {
                Log.i(TAG, "Sustained clean playback (${(System.currentTimeMillis() - lastErrorAtMs) / 1000}s since last error) — resetting cycleCount + currentUrlIndex")
                cycleCount = 0
                currentUrlIndex = 0
            }
        }
        // The upstream recovered on its own after cycle exhaustion: the URL
        // just confirmed READY, so clear the terminal-failure overlay.
        if (_uiState.value.terminalFailure) {
            Log.i(TAG, "onPlaybackReady: upstream recovered — clearing terminalFailure overlay")
            _uiState.value = _uiState.value.copy(error = null, terminalFailure = false)
        }
        val channelId = _uiState.value.currentChannelId
        // Genuine recovery on this channel — a future crash is a new event.
        if (channelId > 0) playerErrorReportedChannels.remove(channelId)
        val playingUrl = _uiState.value.streamUrl

        // Stream-health beacon — one per channel per tune, ONLY on actual READY.
        if (channelId > 0 && !playingUrl.isNullOrBlank() && beaconedChannels.add(channelId)) {
            viewModelScope.launch {
                try { api.livePlaybackOk(channelId, playingUrl) } catch (_: Exception) {}
            }
        }
        // Cache the neighbors while this stream plays — next zap is instant.
        prefetchAdjacent()

        Log.i(TAG, "Playback ready for URL index $currentUrlIndex")
    }

    fun startStreamTimeout() {
        timeoutJob?.cancel()
        // Progress-aware timeout: fires every STREAM_TIMEOUT_MS, kills the
        // stream only if playback made no forward progress since the last
        // beat. Resets lastBufferProgressAtMs here so readings from a
        // previously healthy stream can't leak into the next URL's window.
        lastBufferProgressAtMs = 0L
        // The 8s cap counts from here, not from when the URL was first set in state.
        urlStartedAtMs = System.currentTimeMillis()
        timeoutJob = viewModelScope.launch {
            delay(STREAM_TIMEOUT_MS)
            while (true) {
                val now = System.currentTimeMillis()
                // Zero means no progress has been noted since startStreamTimeout reset it. Checks
                // run at 3s, 6s, 9s…, and the 8s cap is only seen at the next beat. So a URL that
                // keeps buffering is abandoned at about 9s, and one that never progresses is
                // abandoned at 3s.
                val stalled = lastBufferProgressAtMs <= 0 ||
                    now - lastBufferProgressAtMs >= STREAM_TIMEOUT_MS
                val overCap = now - urlStartedAtMs >= MAX_URL_WAIT_MS
                if (stalled || overCap) {
                    Log.w(TAG, "Timeout on URL index $currentUrlIndex (no buffer progress), trying next")
                    lastErrorAtMs = now
                    tryNextUrl()
                    break
                }
                Log.i(TAG, "URL $currentUrlIndex still buffering (progress) — extending")
                delay(STREAM_TIMEOUT_MS)
            }
        }
    }

    fun onStreamError(error: PlaybackException? = null) {
        timeoutJob?.cancel()
        // An index past the end of allUrls gives an empty string rather than throwing.
        val failedUrl = allUrls.getOrNull(currentUrlIndex).orEmpty()
        Log.w(TAG, "Error on URL: $failedUrl")
        lastErrorAtMs = System.currentTimeMillis()
        val channelId = _uiState.value.currentChannelId
        // Only calls that carry a PlaybackException are reported; timeouts pass no error and are
        // never reported.
        if (error != null && channelId > 0 && playerErrorReportedChannels.add(channelId)) {
            errorReporter.reportPlayerError(error, channelId, source = "livetv:${urlHost(failedUrl)}")
        }
        viewModelScope.launch {
            // Try an in-session self-heal first; if it spliced in a fresh
            // URL, that URL is already playing. Otherwise advance to the
            // next URL.
            if (!maybeHealInSession(channelId, failedUrl)) {
                tryNextUrl()
            }
        }
    }

    private fun urlHost(url: String): String =
        try { Uri.parse(url).host ?: "unknown" } catch (_: Exception) { "unknown" }

    /**
     * Self-heal: once the player has cycled through its URL set at least
     * once, report the failing URL to the server; if the server returns a
     * fresh URL we haven't tried, splice it in. Returns true if a fresh URL
     * was spliced in and is now playing.
     */
    private suspend fun maybeHealInSession(channelId: Int, failedUrl: String): Boolean {
        if (channelId <= 0) return false
        // Healing is only attempted after at least one full pass through allUrls. Before that,
        // errors just advance to the next URL.
        if (cycleCount < 1) return false
        val nowMs = System.currentTimeMillis()
        // The floor is stamped before the request, so a report that throws or returns nothing
        // still blocks another report for 15s.
        if (nowMs - lastReportAtMs < REPORT_FLOOR_MS) return false
        lastReportAtMs = nowMs
        val fresh = try { api.liveReport(channelId, failedUrl).newStreamUrl } catch (_: Exception) { null }
        if (fresh.isNullOrBlank()) return false
        // User may have zapped away while the call was in flight.
        if (_uiState.value.currentChannelId != channelId) return false
        // These checks run after the network call, so they see the current tune's sets even if a
        // newer tune cleared them meanwhile. Any match leaves the caller to advance normally.
        if (channelId in healedChannels || fresh in triedFreshUrls || fresh in allUrls) return false
        healedChannels.add(channelId)
        triedFreshUrls.add(fresh)
        backoffJob?.cancel()
        // Splice ahead of the remaining dead URLs — the fresh stream leads
        // the failover order.
        allUrls = (listOf(fresh) + allUrls).distinct()
        currentUrlIndex = 0
        cycleCount = 0
        Log.i(TAG, "In-session self-heal: spliced fresh url for channel $channelId")
        _uiState.value = _uiState.value.copy(
            streamUrl = fresh,
            streamAttempt = _uiState.value.streamAttempt + 1,
            error = null
        )
        return true
    }

    private fun tryNextUrl() {
        // Record each backup attempt so the retry-storm detector can track it.
        val channelId = _uiState.value.currentChannelId
        if (channelId > 0) {
            retryStormDetector.recordRetry(channelId, "auto_livetv")
        }
        // Reaching the end of the list counts as a completed cycle and wraps back to index 0.
        currentUrlIndex++
        if (currentUrlIndex >= allUrls.size) {
            // Completed a full loop through all URLs
            cycleCount++
            currentUrlIndex = 0

            // After MAX_CYCLES full loops, surface the terminal-failure
            // overlay. The background recovery loop keeps going — the
            // overlay is informational, not a verdict.
            if (cycleCount >= MAX_CYCLES && !_uiState.value.terminalFailure) {
                // The overlay is set only once per failure run. Later cycles keep the 120s backoff
                // without re-emitting state.
                Log.w(TAG, "All URLs exhausted 5 cycles — surfacing terminal failure overlay (recovery loop continues in background)")
                _uiState.value = _uiState.value.copy(terminalFailure = true)
            }

            val delayMs = when {
                cycleCount >= MAX_CYCLES -> SURRENDER_BACKOFF_MS
                else -> (cycleCount * 2000L).coerceAtMost(30_000L)
            }
            if (delayMs > 0) {
                Log.w(TAG, "All URLs failed cycle $cycleCount — backing off ${delayMs}ms before retry")
                backoffJob = viewModelScope.launch {
                    delay(delayMs)
                    if (allUrls.isNotEmpty()) {
                        val nextUrl = allUrls[0]
                        Log.i(TAG, "Cycle $cycleCount restart — retrying URL 1/${allUrls.size}: $nextUrl")
                        // streamAttempt is bumped so the emitted state differs even when the URL
                        // equals the previous one. StateFlow does not emit a value equal to the
                        // current one.
                        _uiState.value = _uiState.value.copy(
                            streamUrl = nextUrl,
                            streamAttempt = _uiState.value.streamAttempt + 1,
                            error = null
                        )
                    }
                }
                return
            }
            Log.i(TAG, "Starting cycle ${cycleCount + 1}")
        }

        val nextUrl = allUrls[currentUrlIndex]
        Log.i(TAG, "Trying URL ${currentUrlIndex + 1}/${allUrls.size} (cycle ${cycleCount + 1}): $nextUrl")
        _uiState.value = _uiState.value.copy(
            streamUrl = nextUrl,
            streamAttempt = _uiState.value.streamAttempt + 1,
            error = null
        )
    }

    /**
     * Manual server switch from the player's server sheet. Treats the chosen
     * [server] as the current URL for this channel — bumps streamAttempt and
     * cancels the pending failover timer. The user's choice persists only
     * across the current channel's playback.
     */
    fun switchToServer(server: ChannelServer) {
        timeoutJob?.cancel()
        backoffJob?.cancel()
        // Reset failover state so subsequent error handling starts fresh
        // from this server.
        currentUrlIndex = allUrls.indexOf(server.streamUrl).takeIf { it >= 0 } ?: 0
        // indexOf falling back to 0 and a real match at index 0 look the same here. Comparing
        // against allUrls[0] tells them apart.
        if (currentUrlIndex == 0 && (allUrls.isEmpty() || allUrls[0] != server.streamUrl)) {
            // The chosen URL wasn't in the list. Inject it as the new primary.
            allUrls = listOf(server.streamUrl) + allUrls
            currentUrlIndex = 0
        }
        cycleCount = 0
        Log.i(TAG, "Manual server switch → ${server.label} (${server.source}) url ${currentUrlIndex + 1}/${allUrls.size}")
        _uiState.value = _uiState.value.copy(
            streamUrl = server.streamUrl,
            streamAttempt = _uiState.value.streamAttempt + 1,
            error = null,
            terminalFailure = false
        )
    }

    /**
     * Manual retry from the stream-error overlay. Restarts from the first
     * already-resolved URL instead of re-resolving the channel; only falls
     * back to loadChannel() when nothing has been loaded yet.
     */
    fun retryStream() {
        timeoutJob?.cancel()
        backoffJob?.cancel()
        if (allUrls.isEmpty()) {
            // Nothing loaded yet (initial load failed) — fall back to a real
            // resolve. loadChannel() surfaces its own error if the re-resolve
            // fails.
            val channelId = _uiState.value.currentChannelId
            // A zero or negative id means no channel was ever selected, so there is nothing to
            // resolve.
            if (channelId > 0) loadChannel(channelId)
            return
        }
        currentUrlIndex = 0
        cycleCount = 0
        // With lastErrorAtMs at 0, the stability reset in onPlaybackReady stays off until the next
        // error is recorded.
        lastErrorAtMs = 0L
        Log.i(TAG, "retryStream: resetting to URL 1/${allUrls.size}")
        _uiState.value = _uiState.value.copy(
            streamUrl = allUrls[0],
            streamAttempt = _uiState.value.streamAttempt + 1,
            error = null,
            terminalFailure = false
        )
    }

    fun reportError(channelId: Int, streamUrl: String) {
        viewModelScope.launch {
            try {
                api.liveReport(channelId, streamUrl)
            } catch (_: Exception) {
                // Fire-and-forget
            }
        }
    }

    // ─── Favorites + ad overlays ───────────────────────

    /**
     * Toggle favorite on a channel. Server is source-of-truth; on failure
     * we just don't update the local badge. No optimistic flip.
     */
    fun toggleFavorite(channelId: Int) {
        viewModelScope.launch {
            val serverState = try {
                api.liveToggleFavorite(channelId).favorited
            } catch (_: Exception) {
                return@launch
            }
            // The local badge takes whatever the server returned, so it may not simply be the
            // inverse of the previous value.
            _uiState.value = _uiState.value.copy(
                guideChannels = _uiState.value.guideChannels.map {
                    if (it.id == channelId) it.copy(isFavorite = serverState) else it
                }
            )
        }
    }

    /**
     * Pull the next overlay banner from the ad manager and show it.
     */
    fun checkOverlayAd(): Ad? {
        val ad = adManager.nextOverlayBanner()
        _uiState.value = _uiState.value.copy(activeAd = ad)
        return ad
    }

    fun dismissAd() {
        _uiState.value = _uiState.value.copy(activeAd = null)
    }

    fun trackAdEvent(adId: Int, event: String) {
        adManager.trackEvent(adId, event, null)
    }
}
