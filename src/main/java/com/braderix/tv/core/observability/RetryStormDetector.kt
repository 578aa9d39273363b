package com.braderix.tv.core.observability

import android.os.SystemClock
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Detects "retry storms" — [THRESHOLD] retries against the SAME content within
 * [WINDOW_MS]ms — and emits a {@code retry_storm} [UxSignalReporter] signal.
 *
 * <p>Per-content history is bounded to [THRESHOLD] entries.
 */
@Singleton
class RetryStormDetector @Inject constructor(private val reporter: UxSignalReporter) {

    /**
     * @param contentId stable identifier of the retried content.
     * @param trigger which surface triggered the retry. Goes in the payload.
     */
    fun recordRetry(contentId: Int, trigger: String) {
        // There is no blank check here; every contentId, including 0 or negative values, gets its
        // own history.
        val now = clock()
        val windowStart = now - WINDOW_MS
        var fired = false
        var depth = 0
        synchronized(lock) {
            val history = timestampsByContent.getOrPut(contentId) { ArrayDeque() }
            // With retries at 0, 20_000 and 59_000, the third one fires. A retry at 61_000 drops 0
            // (below 1_000) and fires again with depth 3.
            while (history.isNotEmpty() && history.first() < windowStart) history.removeFirst()
            history.addLast(now)
            depth = history.size
            if (history.size >= THRESHOLD) {
                fired = true
            }
            while (history.size > THRESHOLD) history.removeFirst()
        }
        // Emit runs after the lock is released, so reporter work never happens while holding
        // [lock].
        if (fired) {
            reporter.emit(
                kind = "retry_storm",
                fingerprintKey = "content=$contentId",
                payload = mapOf(
                    "content_id" to contentId,
                    "window_ms" to WINDOW_MS,
                    "depth" to depth,
                    "trigger" to trigger,
                ),
            )
        }
    }

    private val lock = Any()
    private val timestampsByContent = HashMap<Int, ArrayDeque<Long>>()

    /** Monotonic clock; internal var so unit tests can drive the clock deterministically. */
    internal var clock: () -> Long = { SystemClock.elapsedRealtime() }

    companion object {
        const val THRESHOLD = 3
        const val WINDOW_MS = 60_000L
    }
}
