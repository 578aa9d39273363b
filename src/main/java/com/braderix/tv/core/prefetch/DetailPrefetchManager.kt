package com.braderix.tv.core.prefetch

import android.util.LruCache
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.ContentDetail
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Prefetches content detail data in the background and keeps the
 * results in a small LRU cache.
 */
@Singleton
class DetailPrefetchManager @Inject constructor(
    private val api: KTimeApi,
) {
    private var pendingId: Int? = null
    private var pendingJob: Job? = null
    /**
     * Holds at most 20 details; the least recently used entry is evicted first.
     */
    private val cache = LruCache<Int, ContentDetail>(20)
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Prefetch detail for a content ID after a short delay.
     * Debounces rapid calls — only an ID that stays requested
     * for 500ms actually gets fetched.
     */
    @Synchronized
    fun prefetch(contentId: Int) {
        // Already cached or already pending this ID
        if (cache.get(contentId) != null) return
        // A repeat call for the pending ID returns early, so its 500 ms wait is not restarted.
        if (pendingId == contentId) return

        // Only the newest ID survives the wait, because a cancelled job stops before the fetch.
        pendingJob?.cancel()
        pendingId = contentId
        pendingJob = scope.launch {
            delay(500)
            try {
                val detail = api.contentDetail(contentId)
                cache.put(contentId, detail)
            } catch (_: Exception) {
                // Silently ignore — prefetch is best-effort
            } finally {
                // Cleared on success or failure, so a failed ID can be requested again.
                synchronized(this@DetailPrefetchManager) {
                    if (pendingJob === coroutineContext[Job]) pendingId = null
                }
            }
        }
    }

    /**
     * Returns null if the detail was never fetched or was evicted; this never starts a fetch.
     */
    fun getCached(contentId: Int): ContentDetail? = cache.get(contentId)
}
