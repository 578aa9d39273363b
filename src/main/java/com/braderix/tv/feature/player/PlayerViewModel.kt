package com.braderix.tv.feature.player

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.ads.AdManager
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.Ad
import com.braderix.tv.core.network.dto.QualityOption
import com.braderix.tv.core.network.dto.WatchProgressRequest
import com.braderix.tv.core.observability.ErrorReporter
import com.braderix.tv.core.observability.friendlyApiErrorMessage
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class PlayerViewModel @Inject constructor(
    private val api: KTimeApi,
    private val prefs: UserPreferences,
    val adManager: AdManager,
    val errorReporter: ErrorReporter,
) : ViewModel() {

    private val _uiState = MutableStateFlow(PlayerUiState())
    val uiState: StateFlow<PlayerUiState> = _uiState.asStateFlow()

    init {
        adManager.fetchAds()
    }

    private var heartbeatJob: kotlinx.coroutines.Job? = null

    fun loadStream(contentId: Int, source: String, episodeId: Int?, resumeOverrideSeconds: Int? = null) {
        viewModelScope.launch {
            // Carry the counter across the full state reset below. Because StateFlow drops values
            // equal to the current one, restarting at zero could repeat an earlier value, and the
            // new failure would not be seen.
            val resumeLookupFailedTick = _uiState.value.resumeLookupFailedTick
            _uiState.value = PlayerUiState(isLoading = true, resumeLookupFailedTick = resumeLookupFailedTick)

            try {
                val resumePosition = if (resumeOverrideSeconds != null) {
                    // An explicit override wins over the server lookup, and a negative override is
                    // clamped to 0.
                    resumeOverrideSeconds.coerceAtLeast(0)
                } else {
                    try {
                        val progress = api.getWatchProgress(
                            contentId = contentId,
                            episodeId = episodeId,
                            source = source,
                        )
                        // A completed item, or a position of 0 or less, starts from the beginning.
                        if (progress.completed || progress.positionSeconds <= 0) 0 else progress.positionSeconds
                    } catch (progressError: Exception) {
                        Log.w("KTimePlayer", "resume_lookup_failed: contentId=$contentId episodeId=$episodeId source=$source", progressError)
                        errorReporter.reportApiError(progressError, "player", "resume_lookup_failed")
                        _uiState.value = _uiState.value.copy(resumeLookupFailedTick = resumeLookupFailedTick + 1)
                        0
                    }
                }
                // T=0 PERFORMANCE TIMELINE: Click started
                val t0Click = System.nanoTime()
                // Only "g10" is kept as is. Any other source string is treated as "content".
                _uiState.value = _uiState.value.copy(t1ClickNanos = t0Click, contentId = contentId, source = if (source == "g10") "g10" else "content")
                if (source == "g10") {
                    loadG10Stream(contentId, episodeId, resumePosition, t1Click = t0Click)
                } else {
                    loadContentStream(contentId, episodeId, resumePosition, t1Click = t0Click)
                }
            } catch (e: Exception) {
                Log.e("KTimePlayer", "loadStream failed: contentId=$contentId source=$source", e)
                // Any failure replaces the whole state with an error. Only the resume-failure
                // counter survives.
                _uiState.value = PlayerUiState(isLoading = false, error = e.friendlyApiErrorMessage(), resumeLookupFailedTick = _uiState.value.resumeLookupFailedTick)
            }
        }
    }

    private suspend fun loadContentStream(contentId: Int, episodeId: Int?, resumePosition: Int, t1Click: Long = 0L) {
        // If the preference cannot be read, "auto" is used.
        val preferredQuality = try { prefs.preferredQualityFlow.first() } catch (e: Exception) { "auto" }

        // Parse season/episode from episodeId
        val (targetSeason, targetEpisode) = decodeEpisodeId(episodeId)

        val response = api.stream(contentId)

        // T=1 PERFORMANCE: API response received
        val t1Api = System.nanoTime()

        // Find matching episode
        val selectedEpisode = if (targetSeason != null && targetEpisode != null) {
            android.util.Log.w("KTimePlayer", "Looking for S${targetSeason}E${targetEpisode} in ${response.episodes.size} episodes")
            // If the requested season and episode are not found, the first episode is used. It is
            // null when the list is empty.
            response.episodes.firstOrNull {
                it.season == targetSeason && it.episode == targetEpisode
            } ?: response.episodes.firstOrNull()
        } else {
            response.episodes.firstOrNull()
        }

        // The HEVC gate runs after the preference choice, with the full quality list and the
        // device's decode support.
        val selectedQuality = selectQualityByPreference(selectedEpisode?.qualities ?: emptyList(), preferredQuality)
            .let { applyHevcGate(it, selectedEpisode?.qualities ?: emptyList(), com.braderix.tv.core.util.DeviceCapability.supportsHevcDecode()) }
        android.util.Log.d("PlayerVM", "Quality selected: ${selectedQuality?.label} (preferred: $preferredQuality)")
        // With no episode quality URL, the first top-level stream is used.
        val finalUrl = selectedQuality?.url
            ?: response.streams.firstOrNull()?.url
        // Null when there is no URL at all or when resolving it yields null.
        val resolvedUrl = finalUrl?.let { resolveStreamUrl(it) }
        android.util.Log.w("KTimePlayer", "Stream: eps=${response.episodes.size} url=${resolvedUrl?.take(60)} resume=$resumePosition ep_found=${selectedEpisode?.season}x${selectedEpisode?.episode}")

        if (resolvedUrl == null) {
            // A non-blank server error is preferred over the generic count-based message.
            val diagnostic = response.error?.takeIf { it.isNotBlank() }
                ?: "No stream available (episodes=${response.episodes.size}, streams=${response.streams.size})"
            _uiState.value = PlayerUiState(isLoading = false, error = diagnostic, resumeLookupFailedTick = _uiState.value.resumeLookupFailedTick)
            return
        }

        // Resolve quality URLs so switchQuality can use them directly
        val resolvedQualities = (selectedEpisode?.qualities ?: emptyList()).map {
            it.copy(url = resolveStreamUrl(it.url))
        }

        // T=2 PERFORMANCE: URL resolved, about to set state
        val t2UrlReady = System.nanoTime()

        // Builds a fresh state rather than a copy, so nothing from the previous item leaks in
        // except the counter.
        _uiState.value = PlayerUiState(
            isLoading = false,
            streamUrl = resolvedUrl,
            qualities = resolvedQualities,
            subtitles = selectedEpisode?.subtitles ?: emptyList(),
            allEpisodes = response.episodes,
            currentEpisode = selectedEpisode,
            title = response.title,
            introStart = selectedEpisode?.introStart,
            introEnd = selectedEpisode?.introEnd,
            outroStart = selectedEpisode?.outroStart,
            previouslyStart = selectedEpisode?.previouslyStart,
            previouslyEnd = selectedEpisode?.previouslyEnd,
            resumePositionSeconds = resumePosition,
            streamId = response.streamId,
            resumeLookupFailedTick = _uiState.value.resumeLookupFailedTick,
            t1ClickNanos = t1Click,
            t1ApiNanos = t1Api,
            t2UrlReadyNanos = t2UrlReady,
            contentId = contentId,
            source = "content",
        )
        // startHeartbeat first cancels any heartbeat from an earlier load.
        startHeartbeat(response.streamId)
        fetchSeriesProgress(contentId, "content")
    }

    private suspend fun loadG10Stream(contentId: Int, episodeId: Int?, resumePosition: Int, t1Click: Long = 0L) {
        val response = api.g10Stream(contentId)

        // T=1 PERFORMANCE: G10 API response received
        val t1Api = System.nanoTime()

        val (targetSeason, targetEpisode) = decodeEpisodeId(episodeId)
        val selectedEpisode = when {
            targetSeason != null && targetEpisode != null ->
                response.episodes.firstOrNull {
                    it.season == targetSeason && it.episode == targetEpisode
                } ?: response.episodes.firstOrNull()
            else -> response.episodes.firstOrNull()
        } ?: return

        // G10 always takes the first quality, with no user preference applied before the HEVC
        // gate.
        val g10Quality = selectedEpisode.qualities.firstOrNull()
            .let { applyHevcGate(it, selectedEpisode.qualities, com.braderix.tv.core.util.DeviceCapability.supportsHevcDecode()) }
        val resolvedUrl = resolveStreamUrl(g10Quality?.url ?: return) ?: return

        // Resolve quality URLs
        val resolvedQualities = selectedEpisode.qualities.map {
            it.copy(url = resolveStreamUrl(it.url))
        }

        val t2UrlReady = System.nanoTime()
        _uiState.value = PlayerUiState(
            isLoading = false,
            streamUrl = resolvedUrl,
            qualities = resolvedQualities,
            subtitles = selectedEpisode.subtitles,
            allEpisodes = response.episodes,
            currentEpisode = selectedEpisode,
            title = response.title,
            introStart = selectedEpisode.introStart,
            introEnd = selectedEpisode.introEnd,
            outroStart = selectedEpisode.outroStart,
            previouslyStart = selectedEpisode.previouslyStart,
            previouslyEnd = selectedEpisode.previouslyEnd,
            resumePositionSeconds = resumePosition,
            streamId = response.streamId,
            resumeLookupFailedTick = _uiState.value.resumeLookupFailedTick,
            t1ClickNanos = t1Click,
            t1ApiNanos = t1Api,
            t2UrlReadyNanos = t2UrlReady,
            contentId = contentId,
            source = "g10",
        )
        startHeartbeat(response.streamId)
        fetchSeriesProgress(contentId, "g10")
    }

    fun updateProgress(contentId: Int, episodeId: Int?, positionSeconds: Int, durationSeconds: Int, source: String) {
        viewModelScope.launch {
            try {
                // Progress writes are fire-and-forget. A failure is dropped and never retried.
                api.updateWatchProgress(
                    WatchProgressRequest(
                        contentId = contentId,
                        episodeId = episodeId,
                        positionSeconds = positionSeconds,
                        durationSeconds = durationSeconds,
                        source = source,
                    )
                )
            } catch (_: Exception) { }
        }
    }

    /**
     * Expects an already resolved URL, as stored in uiState.qualities. A negative position is
     * clamped to 0.
     */
    fun switchQuality(qualityOption: QualityOption, resumePositionSeconds: Int) {
        _uiState.value = _uiState.value.copy(
            streamUrl = qualityOption.url,
            resumePositionSeconds = resumePositionSeconds.coerceAtLeast(0),
        )
    }

    private fun startHeartbeat(streamId: String?) {
        // Cancel before the blank check, so a load without a stream id still stops the old
        // heartbeat.
        heartbeatJob?.cancel()
        if (streamId.isNullOrBlank()) return
        heartbeatJob = viewModelScope.launch {
            try {
                while (true) {
                    // The delay comes first, so the first heartbeat is sent 60 seconds after
                    // start.
                    kotlinx.coroutines.delay(60_000L)
                    try {
                        api.streamHeartbeat(streamId)
                    } catch (e: retrofit2.HttpException) {
                        // Only 404 ends the loop. Other HTTP codes fall through and are retried on
                        // the next cycle.
                        if (e.code() == 404) {
                            // Stream evicted by another device — stop and surface error
                            Log.w("KTimePlayer", "stream slot evicted (404) — playback moved to another device")
                            _uiState.value = _uiState.value.copy(
                                streamUrl = null,
                                error = e.friendlyApiErrorMessage(),
                            )
                            break
                        }
                    } catch (_: Exception) {
                        // Heartbeat failed (non-404) — will retry next cycle
                    }
                }
            } catch (_: CancellationException) {
                // Heartbeat job cancelled — stop quietly
            }
        }
    }

    override fun onCleared() {
        heartbeatJob?.cancel()
        super.onCleared()
    }

    fun fetchSeriesProgress(contentId: Int, source: String) {
        viewModelScope.launch {
            try {
                val src = if (source == "g10") "g10" else "content"
                val response = api.getSeriesProgress(contentId, source = src)
                // If episode ids repeat, the last entry wins.
                val progressMap = response.episodes.associateBy { it.episodeId }
                _uiState.value = _uiState.value.copy(seriesProgress = progressMap)
            } catch (e: Exception) {
                android.util.Log.d("KTimePlayer", "fetchSeriesProgress failed: ${e.message}")
            }
        }
    }

    fun playEpisode(contentId: Int, episode: com.braderix.tv.core.network.dto.StreamEpisode, source: String) {
        // Uses the first quality without the preference or HEVC gate. If there are no qualities or
        // no resolvable URL, the state is left unchanged.
        val bestQuality = episode.qualities.firstOrNull()
            ?: return
        val finalUrl = bestQuality.url
            ?.let(::resolveStreamUrl)
            ?: return

        // Resolve quality URLs
        val resolvedQualities = episode.qualities.map {
            it.copy(url = resolveStreamUrl(it.url))
        }

        // Keeps title, allEpisodes and streamId, and does not restart the heartbeat. isLoading
        // stays true until setLoading or another load clears it.
        _uiState.value = _uiState.value.copy(
            streamUrl = finalUrl,
            qualities = resolvedQualities,
            subtitles = episode.subtitles,
            currentEpisode = episode,
            introStart = episode.introStart,
            introEnd = episode.introEnd,
            outroStart = episode.outroStart,
            previouslyStart = episode.previouslyStart,
            previouslyEnd = episode.previouslyEnd,
            resumePositionSeconds = 0,
            isLoading = true,
        )
    }

    fun setLoading(loading: Boolean) {
        _uiState.value = _uiState.value.copy(isLoading = loading)
    }

    /**
     * Finds the next episode after the current one in allEpisodes.
     */
    fun getNextEpisode(): com.braderix.tv.core.network.dto.StreamEpisode? {
        val current = _uiState.value.currentEpisode ?: return null
        val episodes = _uiState.value.allEpisodes
        // indexOf relies on equality. If the current episode is not in the list, or is the last
        // one, the result is null.
        val currentIndex = episodes.indexOf(current)
        return if (currentIndex >= 0 && currentIndex < episodes.size - 1) episodes[currentIndex + 1] else null
    }

    // ─── Ads ───

    fun checkOverlayAd(contentId: Int): Ad? {
        // A null result clears any overlay ad that is showing.
        val ad = adManager.nextOverlayBanner()
        _uiState.value = _uiState.value.copy(overlayAd = ad)
        return ad
    }

    fun dismissAd() {
        _uiState.value = _uiState.value.copy(overlayAd = null)
    }

    fun trackAdEvent(adId: Int, event: String, contentId: Int? = null) {
        adManager.trackEvent(adId, event, contentId)
    }

    /**
     * Switches the current episode, qualities, subtitles and intro/outro markers
     * to the given season/episode without reloading the stream URL.
     */
    fun onPlayerAdvancedToEpisode(season: Int, episode: Int) {
        // With no matching season and episode, nothing changes. streamUrl is never touched here,
        // and the resume position is reset to 0.
        val ep = _uiState.value.allEpisodes.firstOrNull { it.season == season && it.episode == episode }
            ?: return
        val resolvedQualities = ep.qualities.map { it.copy(url = resolveStreamUrl(it.url)) }
        _uiState.value = _uiState.value.copy(
            currentEpisode = ep,
            qualities = resolvedQualities,
            subtitles = ep.subtitles,
            isLoading = false,
            resumePositionSeconds = 0,
            introStart = ep.introStart,
            introEnd = ep.introEnd,
            outroStart = ep.outroStart,
            previouslyStart = ep.previouslyStart,
            previouslyEnd = ep.previouslyEnd,
        )
        android.util.Log.d("KTimePlayer", "onPlayerAdvancedToEpisode -> S${season}E${episode}")
    }
}
