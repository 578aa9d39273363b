package com.braderix.tv.feature.home

import android.util.Log
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.HomeResponse
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * App-scoped cache for the home feed.
 *
 * Two methods with different contracts:
 *  - [prefetch]  — fire-and-forget. Start warming the cache; never blocks the caller.
 *  - [get]       — suspend. Returns warm data if it exists or is in-flight (we await the
 *    in-flight prefetch rather than fire a duplicate request). Returns null if there is
 *    neither a fresh entry nor an active prefetch.
 *
 * TTL = 60 s: after that the next [prefetch] re-fetches, and [get] returns `null`
 * unless a prefetch is still running.
 */
@Singleton
class HomeCache @Inject constructor(
    private val api: KTimeApi,
    private val homeRowStore: HomeRowStore,
) {
    companion object {
        private const val TAG = "HomeCache"
        private const val TTL_MS = 60_000L
    }

    @Volatile private var cachedResponse: HomeResponse? = null
    @Volatile private var cachedAt: Long = 0L
    @Volatile private var inFlight: Deferred<HomeResponse?>? = null
    /** Bumped by [clear]; a fetch only publishes results while its generation is current. */
    @Volatile private var generation = 0
    /** Process-scoped so a prefetch outlives its caller. */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** True once a prefetch has finished (successfully or not). */
    private val _ready = MutableStateFlow(false)
    val ready: StateFlow<Boolean> = _ready.asStateFlow()

    /** Start warming the cache if the current entry is stale or absent. Safe to call
     *  repeatedly. Returns immediately; never throws. */
    fun prefetch() {
        val now = System.currentTimeMillis()
        // Read the volatile field once so the null check and isActive test see the same Deferred.
        val flying = inFlight
        // A running fetch is joined rather than restarted, so repeated calls issue one request.
        if (flying != null && flying.isActive) return
        // Fresh means younger than TTL_MS: cachedAt 10_000 and now 69_999 gives age 59_999, so
        // this skips; at 70_000 it re-fetches.
        if (cachedResponse != null && (now - cachedAt) < TTL_MS) return
        val gen = generation
        inFlight = scope.async {
            try {
                val fresh = api.tvHome()
                synchronized(this@HomeCache) {
                    if (gen == generation) {
                        cachedResponse = fresh
                        cachedAt = System.currentTimeMillis()
                    }
                }
                Log.i(TAG, "home prefetch done (${fresh.rows.size} rows)")
                fresh
            } catch (e: Exception) {
                Log.w(TAG, "home prefetch failed: ${e.message}")
                null
            } finally {
                // In finally so ready flips on failure too; observers must not read it as "data
                // available".
                synchronized(this@HomeCache) { if (gen == generation) _ready.value = true }
            }
        }
    }

    /**
     * Hand back the latest home response if there is a warm entry OR an in-flight fetch.
     * Awaiting the shared prefetch avoids a duplicate request.
     *
     * Returns null if there is neither a fresh entry nor an active prefetch.
     */
    suspend fun get(): HomeResponse? {
        val now = System.currentTimeMillis()
        val cached = cachedResponse
        if (cached != null && (now - cachedAt) < TTL_MS) {
            Log.d(TAG, "home cache hit (age ${now - cachedAt} ms)")
            return cached
        }
        val flying = inFlight
        // A finished Deferred is not awaited, so a failed fetch falls through to null instead of
        // reusing its result.
        if (flying != null && flying.isActive) {
            Log.d(TAG, "home cache: awaiting in-flight prefetch")
            return flying.await()  // shared — no duplicate network call
        }
        return null
    }

    /**
     * Drop everything — in-flight request is cancelled, cached response wiped and the
     * persisted rows cleared (L1 + L2).
     */
    fun clear() {
        // Cancelled before the fields are wiped and ready is reset until the next prefetch
        // finishes.
        synchronized(this) {
            generation++
            inFlight?.cancel()
            inFlight = null
            cachedResponse = null
            cachedAt = 0L
            _ready.value = false
        }
        // Disk clear runs asynchronously, so it may still be pending when clear() returns.
        scope.launch { homeRowStore.clear() }
        Log.i(TAG, "home cache cleared (L1 + L2)")
    }
}
