/*
 * Caches the server's active ad lists and hands them out by placement, refreshing them in the
 * background. Each getter calls refreshIfNeeded, which starts fetchAds on an IO scope when the
 * cache is empty or stale, then returns whatever is cached at that moment, so calls before the
 * first fetch completes get empty lists. shouldShowAd picks one ad per placement using
 * per-placement last-shown times, while nextOverlayBanner cycles through the overlay entries with
 * a shared index.
 */
package com.braderix.tv.core.ads

import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.ActiveAdsResponse
import com.braderix.tv.core.network.dto.Ad
import com.braderix.tv.core.network.dto.AdTrackRequest
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Fetches active ads from the server and tracks when each placement
 * was last shown, to honour the intervalMinutes setting on each ad.
 */
@Singleton
class AdManager @Inject constructor(
    private val api: KTimeApi
) {
    @Volatile
    private var cachedAds: ActiveAdsResponse? = null
    @Volatile
    private var lastFetchTime: Long = 0L
    /**
     * Set by compareAndSet in fetchAds and cleared in its finally block, so at most one fetch runs
     * at a time.
     */
    private val fetchInFlight = AtomicBoolean(false)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Keyed by placement name; holds the time in milliseconds when that placement last returned an
     * ad.
     */
    private val lastShownTimestamps = mutableMapOf<String, Long>()

    private var overlayRotationIndex = 0

    fun fetchAds() {
        // A call made while a fetch is running is dropped, not queued.
        if (!fetchInFlight.compareAndSet(false, true)) return
        scope.launch {
            try {
                cachedAds = api.activeAds()
                lastFetchTime = System.currentTimeMillis()
            } catch (_: Exception) {
                // Silently fail
            } finally {
                // Cleared even on failure; lastFetchTime then stays old, so the next getter call
                // retries the fetch.
                fetchInFlight.set(false)
            }
        }
    }

    fun getOverlayAds(): List<Ad> {
        refreshIfNeeded()
        return cachedAds?.overlay?.toList() ?: emptyList()
    }

    fun getRotatingOverlayAds(): List<Ad> {
        refreshIfNeeded()
        val overlay = cachedAds?.overlay ?: return emptyList()
        return buildList {
            addAll(overlay.textBanner)
            addAll(overlay.textCrawl)
            addAll(overlay.lowerThird)
            overlay.cornerBadge?.let { add(it) }
        }
    }

    fun nextOverlayBanner(): Ad? {
        val ads = getRotatingOverlayAds()
        if (ads.isEmpty()) {
            overlayRotationIndex = 0
            return null
        }
        // Taken modulo again because the list may have shrunk after a refresh: with a stored index
        // of 3 and 2 ads, idx is 1 and the next index is 0.
        val idx = overlayRotationIndex % ads.size
        overlayRotationIndex = (idx + 1) % ads.size
        return ads[idx]
    }

    fun getPrerollAds(): List<Ad> {
        refreshIfNeeded()
        return cachedAds?.preroll ?: emptyList()
    }

    fun getMidrollAds(): List<Ad> {
        refreshIfNeeded()
        return cachedAds?.midroll ?: emptyList()
    }

    fun getPostrollAds(): List<Ad> {
        refreshIfNeeded()
        return cachedAds?.postroll ?: emptyList()
    }

    /**
     * Returns the highest-priority ad for this placement whose
     * `intervalMinutes` since the placement's last display has elapsed
     * (or whose interval is zero).
     */
    fun shouldShowAd(placement: String): Ad? {
        refreshIfNeeded()

        // Any other placement name yields an empty list and therefore null.
        val ads: List<Ad> = when (placement) {
            "overlay"  -> getOverlayAds()
            "preroll"  -> getPrerollAds()
            "midroll"  -> getMidrollAds()
            "postroll" -> getPostrollAds()
            else -> emptyList()
        }

        if (ads.isEmpty()) return null

        val now = System.currentTimeMillis()
        // A missing entry counts as 0, so on the first call every interval has elapsed.
        val lastShown = lastShownTimestamps[placement] ?: 0L

        // Example: priority 5 with a 10-minute interval and priority 2 with interval 0, last shown
        // 4 minutes ago: the first ad is skipped and the second is returned, and the timestamp is
        // reset, restarting the 10-minute wait.
        val selectedAd = ads
            .sortedByDescending { it.priority }
            .firstOrNull { ad ->
                val intervalMillis = ad.intervalMinutes * 60_000L
                // An interval of zero means the ad may be shown at any time.
                intervalMillis == 0L || (now - lastShown >= intervalMillis)
            }

        if (selectedAd != null) {
            lastShownTimestamps[placement] = now
        }
        return selectedAd
    }

    fun trackEvent(adId: Int, event: String, contentId: Int? = null) {
        scope.launch {
            try {
                api.trackAd(
                    com.braderix.tv.core.network.dto.AdTrackRequest(
                        adId = adId,
                        event = event,
                        contentId = contentId,
                        device = "androidtv"
                    )
                )
            } catch (_: Exception) { /* best-effort */ }
        }
    }

    private fun refreshIfNeeded() {
        val now = System.currentTimeMillis()
        // Repeated calls from several getters trigger at most one fetch, because fetchAds checks
        // fetchInFlight.
        if (cachedAds == null || now - lastFetchTime > REFRESH_INTERVAL_MS) {
            fetchAds()
        }
    }

    companion object {
        // Fallback delay between overlay banners when the shown ad has no interval.
        const val DEFAULT_OVERLAY_TICK_MS = 30_000L

        // How often to re-fetch ads from the API (30 minutes)
        private const val REFRESH_INTERVAL_MS = 30 * 60 * 1000L

        /**
         * Example: interval 0 with a duration of 45 s gives max(30000, 45000) = 45000 ms; an
         * interval of 2 minutes with a duration of 10 s gives 120000 ms.
         */
        fun overlayNextDelayMs(shown: Ad?): Long {
            val iv = (shown?.intervalMinutes ?: 0) * 60_000L
            val cycle = if (iv > 0L) iv else DEFAULT_OVERLAY_TICK_MS
            val minLock = (shown?.durationSeconds ?: 0) * 1000L
            return cycle.coerceAtLeast(minLock)
        }
    }
}
