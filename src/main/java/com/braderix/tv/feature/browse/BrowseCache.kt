package com.braderix.tv.feature.browse

import android.util.Log
import com.braderix.tv.core.network.dto.HomeResponse
import javax.inject.Inject
import javax.inject.Singleton

/**
 * In-memory cache of the most recent successful HomeResponse per page,
 * provided as a singleton.
 *
 * Each entry carries the time it was stored so that entries older
 * than [TTL_MS] are treated as a miss.
 *
 * No persistence: this is a same-process cache, not a disk cache.
 */
@Singleton
class BrowseCache @Inject constructor() {

    private data class Entry(val response: HomeResponse, val storedAt: Long)

    private companion object {
        const val TAG = "BrowseCache"
        const val TTL_MS = 5 * 60 * 1000L  // 5min
    }

    /**
     * Immutable map keyed by page name, replaced as a whole on every write.
     */
    @Volatile
    private var entries: Map<String, Entry> = emptyMap()

    /**
     * Returns the cached response for [pageName] only when it is fresher
     * than [TTL_MS] (5 min). Stale entries are treated as a miss.
     */
    fun get(pageName: String): HomeResponse? {
        val now = clock()
        val entry = entries[pageName] ?: return null
        // An age of exactly TTL_MS counts as stale: stored at 1_000 and read at 301_000 gives
        // 300_000 ms, which is a miss. A clock that moved backwards gives a negative age, which
        // counts as fresh.
        if (now - entry.storedAt >= TTL_MS) {
            Log.d(TAG, "cache miss (stale): $pageName age=${now - entry.storedAt}ms")
            return null
        }
        Log.d(TAG, "cache hit: $pageName age=${now - entry.storedAt}ms")
        return entry.response
    }

    /** Current time in milliseconds, replaceable so tests can pin it. */
    internal var clock: () -> Long = { System.currentTimeMillis() }

    /** Stores a response for [pageName] with the current time. */
    fun put(pageName: String, response: HomeResponse) {
        val now = clock()
        // Builds a new map and swaps the volatile reference, so readers never see a half-updated
        // map. A second put for the same page replaces the entry and resets its age.
        entries = entries + (pageName to Entry(response, now))
        Log.d(TAG, "cache put: $pageName rows=${response.rows.size}")
    }

    /** Clears the whole cache. */
    fun clear() {
        entries = emptyMap()
        Log.i(TAG, "cache cleared")
    }
}
