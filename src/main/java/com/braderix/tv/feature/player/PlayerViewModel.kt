/*
 * Drives the TV player screen by loading a title's stream and resume point, picking an episode and
 * a rendition, and publishing the result through one StateFlow of PlayerUiState. loadStream is the
 * entry point: it settles the resume position, stamps a start time, then branches to the content
 * or g10 loader. Each loader replaces the whole state, starts the stream heartbeat and then
 * fetches per-episode progress. Later calls such as quality switches, episode changes and ads copy
 * the current state and change only a few fields. Top-level helpers choose a quality by
 * preference, swap HEVC for H.264 on devices that cannot decode it, decode episode ids, make
 * relative URLs absolute and build MediaItems.
 */
package com.braderix.tv.feature.player

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import com.braderix.tv.core.ads.AdManager
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.Ad
import com.braderix.tv.core.network.dto.QualityOption
import com.braderix.tv.core.network.dto.StreamEpisode
import com.braderix.tv.core.network.dto.WatchProgressRequest
import com.braderix.tv.core.observability.ErrorReporter
import com.braderix.tv.core.observability.friendlyApiErrorMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Hilt supplies the API, preferences, ad manager and error reporter; adManager and errorReporter
 * are public so the screen can reach them directly.
 */
@HiltViewModel
class PlayerViewModel @Inject constructor(
    private val api: KTimeApi,
    private val prefs: UserPreferences,
    val adManager: AdManager,
    val errorReporter: ErrorReporter,
) : ViewModel() {

    /**
     * The loaders replace this object wholesale, while every other writer copies it, so fields not
     * named in a copy survive between calls.
     */
    private val _uiState = MutableStateFlow(PlayerUiState())
    val uiState: StateFlow<PlayerUiState> = _uiState.asStateFlow()

    init {
        // Ads are requested once, when the ViewModel is created, before any stream is loaded.
        adManager.fetchAds()
    }

    /**
     * Holds the single running heartbeat loop; startHeartbeat cancels it before starting another,
     * and onCleared cancels it for good.
     */
    private var heartbeatJob: kotlinx.coroutines.Job? = null

    fun loadStream(contentId: Int, source: String, episodeId: Int?, resumeOverrideSeconds: Int? = null) {
        viewModelScope.launch {
            // resumeLookupFailedTick is the one field carried across full resets, so the UI can
            // react to each new failure as a change in the counter, for example 2 becoming 3 after
            // another failed lookup.
            val resumeLookupFailedTick = _uiState.value.resumeLookupFailedTick
            _uiState.value = PlayerUiState(isLoading = true, resumeLookupFailedTick = resumeLookupFailedTick)

            try {
                // An explicit override skips the network lookup entirely, and negative values are
                // clamped, so -5 starts at 0.
                val resumePosition = if (resumeOverrideSeconds != null) {
                    resumeOverrideSeconds.coerceAtLeast(0)
                } else {
                    try {
                        val progress = api.getWatchProgress(
                            contentId = contentId,
                            episodeId = episodeId,
                            source = source,
                        )
                        // Finished or non-positive progress restarts from the beginning;
                        // positionSeconds 734 with completed false resumes at 734.
                        if (progress.completed || progress.positionSeconds <= 0) 0 else progress.positionSeconds
                    } catch (progressError: Exception) {
                        Log.w("KTimePlayer", "resume_lookup_failed: contentId=$contentId episodeId=$episodeId source=$source", progressError)
                        errorReporter.reportApiError(progressError, "player", "resume_lookup_failed")
                        // A failed lookup does not abort loading: it bumps the tick, reports the
                        // error and playback starts at 0.
                        _uiState.value = _uiState.value.copy(resumeLookupFailedTick = resumeLookupFailedTick + 1)
                        0
                    }
                }
                // T=0 PERFORMANCE TIMELINE: Click started
                val t0Click = System.nanoTime()
                // Any source other than "g10" is treated as "content", both for this timing label
                // and for the branch below.
                _uiState.value = _uiState.value.copy(loadStartedAtNanos = t0Click, streamTimingContentId = contentId, streamTimingSource = if (source == "g10") "g10" else "content")
                if (source == "g10") {
                    loadG10Stream(contentId, episodeId, resumePosition, t1Click = t0Click)
                } else {
                    loadContentStream(contentId, episodeId, resumePosition, t1Click = t0Click)
                }
            } catch (e: Exception) {
                Log.e("KTimePlayer", "loadStream failed: contentId=$contentId source=$source", e)
                // Errors thrown by either loader, such as network failures, end here and replace
                // the state with a friendly message while keeping the failure tick.
                _uiState.value = PlayerUiState(isLoading = false, error = friendlyApiErrorMessage(e), resumeLookupFailedTick = _uiState.value.resumeLookupFailedTick)
            }
        }
    }

    private suspend fun loadContentStream(contentId: Int, episodeId: Int?, resumePosition: Int, t1Click: Long = 0L) {
        // If the preference cannot be read, "auto" is used, which makes selectQualityByPreference
        // return the first quality.
        val preferredQuality = try { prefs.preferredQualityFlow.first() } catch (e: Exception) { "auto" }

        // Parse season/episode from episodeId
        val (targetSeason, targetEpisode) = decodeEpisodeId(episodeId)

        val response = api.stream(contentId)

        // T=1 PERFORMANCE: API response received
        val t1Api = System.nanoTime()

        // Find matching episode
        val selectedEpisode = if (targetSeason != null && targetEpisode != null) {
            android.util.Log.w("KTimePlayer", "Looking for S${targetSeason}E${targetEpisode} in ${response.episodes.size} episodes")
            // If the requested season and episode are absent, the first episode is used instead;
            // an empty list leaves selectedEpisode null.
            response.episodes.firstOrNull {
                it.season == targetSeason && it.episode == targetEpisode
            } ?: response.episodes.firstOrNull()
        } else {
            response.episodes.firstOrNull()
        }

        // Preference picks first, then the gate may swap codecs. With pref "1080", labels ["1080p
        // HEVC", "1080p H.264", "720p H.264"] and no HEVC decoder, the preference picks "1080p
        // HEVC" and the gate returns "1080p H.264".
        val selectedQuality = selectQualityByPreference(selectedEpisode?.qualities ?: emptyList(), preferredQuality)
            .let { applyHevcGate(it, selectedEpisode?.qualities ?: emptyList(), com.braderix.tv.core.util.DeviceCapability.supportsHevcDecode()) }
        android.util.Log.d("PlayerVM", "Quality selected: ${selectedQuality?.label} (preferred: $preferredQuality)")
        // When the chosen episode has no usable quality URL, the first top-level stream is tried
        // before giving up.
        val finalUrl = selectedQuality?.url
            ?: response.streams.firstOrNull()?.url
        val resolvedUrl = finalUrl?.let { resolveStreamUrl(it) }
        android.util.Log.w("KTimePlayer", "Stream: eps=${response.episodes.size} url=${resolvedUrl?.take(60)} resume=$resumePosition ep_found=${selectedEpisode?.season}x${selectedEpisode?.episode}")

        if (resolvedUrl == null) {
            // A non-blank server error is shown as is; otherwise the message carries the episode
            // and stream counts.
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

        // Replacing the whole state drops earlier episodeProgress and activeAd;
        // fetchSeriesProgress refills the progress map afterwards.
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
            loadStartedAtNanos = t1Click,
            apiResponseAtNanos = t1Api,
            streamUrlReadyAtNanos = t2UrlReady,
            streamTimingContentId = contentId,
            streamTimingSource = "content",
        )
        // The heartbeat starts only after the new state is published, and a null or blank stream
        // id leaves it stopped.
        startHeartbeat(response.streamId)
        fetchSeriesProgress(contentId, "content")
    }

    private suspend fun loadG10Stream(contentId: Int, episodeId: Int?, resumePosition: Int, t1Click: Long = 0L) {
        // Unlike the content path, the g10 path ignores the quality preference and starts from the
        // first quality before the HEVC gate.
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
        } ?: run {
            // With no episodes at all, loading ends with an error and no heartbeat or progress
            // fetch.
            _uiState.value = PlayerUiState(isLoading = false, error = "No stream available (episodes=${response.episodes.size})", resumeLookupFailedTick = _uiState.value.resumeLookupFailedTick)
            return
        }

        val g10Quality = selectedEpisode.qualities.firstOrNull()
            .let { applyHevcGate(it, selectedEpisode.qualities, com.braderix.tv.core.util.DeviceCapability.supportsHevcDecode()) }
        // A chosen quality without a URL ends loading with the same error as an empty episode
        // list.
        val resolvedUrl = resolveStreamUrl(g10Quality?.url ?: run {
            _uiState.value = PlayerUiState(isLoading = false, error = "No stream available (episodes=${response.episodes.size})", resumeLookupFailedTick = _uiState.value.resumeLookupFailedTick)
            return
        }) ?: return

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
            loadStartedAtNanos = t1Click,
            apiResponseAtNanos = t1Api,
            streamUrlReadyAtNanos = t2UrlReady,
            streamTimingContentId = contentId,
            streamTimingSource = "g10",
        )
        startHeartbeat(response.streamId)
        fetchSeriesProgress(contentId, "g10")
    }

    /**
     * Each call is a separate fire-and-forget request; failures are dropped with no retry and no
     * change to the state.
     */
    fun updateProgress(contentId: Int, episodeId: Int?, positionSeconds: Int, durationSeconds: Int, source: String) {
        viewModelScope.launch {
            try {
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
     * Only the stream URL and resume position change; the quality list, episode and heartbeat stay
     * as they were. The option's URL is used as given, so it should come from uiState.qualities,
     * whose URLs are already resolved.
     */
    fun switchQuality(qualityOption: QualityOption, resumePositionSeconds: Int) {
        _uiState.value = _uiState.value.copy(
            streamUrl = qualityOption.url,
            resumePositionSeconds = resumePositionSeconds.coerceAtLeast(0),
        )
    }

    private fun startHeartbeat(streamId: String?) {
        // Cancelling first keeps at most one loop alive across reloads, even when the new stream
        // id is blank.
        heartbeatJob?.cancel()
        if (streamId.isNullOrBlank()) return
        heartbeatJob = viewModelScope.launch {
            try {
                while (true) {
                    // The first heartbeat is sent one full minute after start, not immediately.
                    kotlinx.coroutines.delay(60_000L)
                    try {
                        api.streamHeartbeat(streamId)
                    } catch (e: retrofit2.HttpException) {
                        // Only a 404 ends the loop, clearing streamUrl and setting an error; other
                        // HTTP codes and exceptions are retried on the next minute.
                        if (e.code() == 404) {
                            // Stream evicted by another device — stop and surface error
                            Log.w("KTimePlayer", "stream slot evicted (404) — playback moved to another device")
                            _uiState.value = _uiState.value.copy(
                                streamUrl = null,
                                error = friendlyApiErrorMessage(e),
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
                // Progress is keyed by episodeId, and if two entries share an id the later one
                // wins.
                val progressMap = response.episodes.associateBy { it.episodeId }
                _uiState.value = _uiState.value.copy(episodeProgress = progressMap)
            } catch (e: Exception) {
                // On failure the previous episodeProgress stays in place and the error is only
                // logged.
                android.util.Log.d("KTimePlayer", "fetchSeriesProgress failed: ${e.message}")
            }
        }
    }

    fun playEpisode(contentId: Int, episode: com.braderix.tv.core.network.dto.StreamEpisode, source: String) {
        // An episode with no qualities, or whose first quality has no URL, leaves the state
        // untouched.
        val bestQuality = episode.qualities.firstOrNull()
            ?: return
        val finalUrl = bestQuality.url
            ?.let(::resolveStreamUrl)
            ?: return

        // Resolve quality URLs
        val resolvedQualities = episode.qualities.map {
            it.copy(url = resolveStreamUrl(it.url))
        }

        // Unlike the loaders this keeps the title, episode list, stream id and heartbeat, restarts
        // at 0 and leaves isLoading true until a later call such as setLoading(false) clears it.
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
        // indexOf matches by equality against allEpisodes. With five episodes and the current one
        // at index 4 the result is null, and so it is when the current episode is not in the list.
        val currentIndex = episodes.indexOf(current)
        return if (currentIndex >= 0 && currentIndex < episodes.size - 1) episodes[currentIndex + 1] else null
    }

    // ─── Ads ───

    fun checkOverlayAd(contentId: Int): Ad? {
        // Whatever AdManager returns becomes activeAd, so a null result also clears an ad already
        // on screen.
        val ad = adManager.nextOverlayBanner()
        _uiState.value = _uiState.value.copy(activeAd = ad)
        return ad
    }

    fun dismissAd() {
        _uiState.value = _uiState.value.copy(activeAd = null)
    }

    fun trackAdEvent(adId: Int, event: String, contentId: Int? = null) {
        adManager.trackEvent(adId, event, contentId)
    }

    /**
     * Switches the current episode, qualities, subtitles and intro/outro markers
     * to the given season/episode without reloading the stream URL.
     */
    fun onPlayerAdvancedToEpisode(season: Int, episode: Int) {
        // An unknown season and episode pair leaves the state unchanged.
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

// Session heartbeat interval.
private const val HEARTBEAT_INTERVAL_MS = 60_000L

// Logcat tag for the player VM's diagnostics.
private const val TAG = "KTimePlayer"

const val SIDECAR_ID_PREFIX = "ktime-sidecar-"

// ── HEVC codec gate ──────────────────────────────────────────────────────
//
// On devices without HEVC support, an HEVC selection is swapped for an H.264
// rendition so the track selector is never handed a mix of codecs.
//
// Logic:  if the device supports HEVC, keep the selection as is. Otherwise
//   pick the H.264 rendition for the selection's height (or the first H.264
//   one). If no H.264 exists for the title, keep the HEVC selection.
internal fun isHevcLabel(label: String): Boolean {
    // Matching is case-insensitive and by substring, so "1080p HEVC" and "X265 Remux" both count.
    val l = label.lowercase()
    return "hevc" in l || "h265" in l || "h.265" in l || "x265" in l
}

internal fun isH264Label(label: String): Boolean {
    val l = label.lowercase()
    // Same substring rule as isHevcLabel; a label can match both checks, and applyHevcGate tests
    // the HEVC one first.
    return "h264" in l || "h.264" in l || "avc" in l || "x264" in l
}

/**
 * Replace `selected` so the resulting rendition set can't mix HEVC
 * and H.264 in the ExoPlayer track selector on devices that don't support HEVC.
 * No-op for devices that DO support HEVC.
 */
internal fun applyHevcGate(
    selected: QualityOption?,
    qualities: List<QualityOption>,
    hevcSupported: Boolean,
): QualityOption? {
    // Early exits mean the gate only acts on a non-null HEVC selection on a device without HEVC
    // decode.
    if (selected == null || hevcSupported) return selected
    if (!isHevcLabel(selected.label)) return selected
    val h264 = qualities.filter { isH264Label(it.label) }
    if (h264.isEmpty()) return selected  // accept the mixed-codec risk; better than picking nothing
    // Match by quality height when possible (1080p HEVC → 1080p H.264).
    val targetHeight = qualityHeight(selected.label)
    // With "2160p HEVC" selected and H.264 options ["1080p H.264", "720p H.264"], no height
    // matches 2160, so "1080p H.264" is returned. Two labels without digits both give null heights
    // and so count as a match.
    return h264.firstOrNull { qualityHeight(it.label) == targetHeight } ?: h264.first()
}

/**
 * Takes the first run of digits anywhere in the label, so label order matters: "1080p H.264" gives
 * 1080 but "H.264 1080p" gives 264. A label without digits, or a run too long for Int, gives null.
 */
internal fun qualityHeight(label: String): Int? = Regex("\\d+").find(label)?.value?.toIntOrNull()

/**
 * Pick a rendition from the user's saved quality preference.
 *
 * 'auto' or blank → return qualities[0].
 * Numeric  ('2160', '1080', '720', '480') → first entry whose first number in
 *   the label equals it, so "11080p" doesn't match "1080".
 * Other text → first entry whose label contains it (ignoring case).
 * No match  → falls back to qualities[0].
 */
internal fun selectQualityByPreference(
    qualities: List<QualityOption>,
    pref: String,
): QualityOption? {
    if (qualities.isEmpty()) return null
    if (pref.isBlank() || pref.equals("auto", ignoreCase = true)) return qualities.first()
    // A non-numeric preference such as "hevc" picks the first label containing it, falling back to
    // the first quality.
    val targetHeight = pref.toIntOrNull() ?: return qualities.firstOrNull {
        it.label.contains(pref, ignoreCase = true)
    } ?: qualities.first()
    // With pref "720" and labels ["1080p", "720p"], the second option is returned; a preference of
    // "4k" would take the substring path instead.
    return qualities.firstOrNull { qualityHeight(it.label) == targetHeight }
        ?: qualities.first()
}

/**
 * Decode an encoded episode_id (season * 1000 + episode) back to (season, episode).
 * Null or non-positive ids decode to (null, null).
 */
internal fun decodeEpisodeId(episodeId: Int?): Pair<Int?, Int?> {
    if (episodeId == null || episodeId <= 0) return (null to null)
    // Integer division splits the id: 2005 gives season 2 and episode 5, 7 gives season 0 and
    // episode 7, and 1000 gives season 1 and episode 0.
    val season = episodeId / 1000
    val episode = episodeId % 1000
    return season to episode
}

/**
 * Resolve a server-emitted stream URL to one we can hand ExoPlayer.
 *
 * Relative URLs are resolved against the site base; absolute http(s) URLs
 * pass through unchanged.
 */
internal fun resolveStreamUrl(url: String): String {
    if (url.startsWith("http://") || url.startsWith("https://")) return url
    val base = "https://streaming.example".trimEnd('/')
    // A leading slash is added only when missing, so "hls/a.m3u8" and "/hls/a.m3u8" resolve to the
    // same URL.
    val path = if (url.startsWith("/")) url else "/$url"
    return "$base$path"
}

/**
 * Build the ExoPlayer MediaItem list from the backend episode list, using each
 * episode's first quality. Episodes without a quality URL are skipped; HLS and
 * DASH URLs get their MIME type set explicitly.
 */
internal fun buildMediaItems(
    episodes: List<StreamEpisode>,
    baseUrl: String,
    contentId: Int,
): List<MediaItem> {
    // mapNotNull drops episodes with no qualities or no URL, so the result can be shorter than the
    // input and its indexes need not line up with episodes.
    return episodes.mapNotNull { ep ->
        val q = ep.qualities.firstOrNull() ?: return@mapNotNull null
        val url = q.url ?: return@mapNotNull null
        val fullUrl = resolveStreamUrl(url)
        val lowerUrl = fullUrl.lowercase()
        MediaItem.Builder()
            .setUri(fullUrl)
            .setMediaId("${contentId}_${ep.season ?: 0}_${ep.episode ?: 0}")
            .apply {
                when {
                    // The type is also detected when the extension is followed by a query or
                    // parameter, as in signed URLs; URLs matching neither pattern get no MIME
                    // type.
                    lowerUrl.endsWith(".m3u8") || ".m3u8?" in lowerUrl || ".m3u8&" in lowerUrl ->
                        setMimeType(MimeTypes.APPLICATION_M3U8)
                    lowerUrl.endsWith(".mpd") || ".mpd?" in lowerUrl ->
                        setMimeType(MimeTypes.APPLICATION_MPD)
                }
            }
            .build()
    }
}
