package com.braderix.tv.core.observability

import android.os.SystemClock
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Detects "rage clicks" — [THRESHOLD] taps on the SAME {@code testTag} within
 * [WINDOW_MS]ms — and emits a {@code rage_tap} [UxSignalReporter] signal.
 *
 * <p>Per-tag history is bounded to [THRESHOLD] entries.
 *
 * <h2>Usage</h2>
 * Inject [RageTapDetector] and call [recordTap] from inside a clickable handler:
 *
 * <pre>
 * modifier.testable("channel_row_42").clickable {
 *     rageTapDetector.recordTap("channel_row_42")
 *     onSelectChannel(channel)
 * }
 * </pre>
 *
 * <p>The detector is process-singleton so it shares state across recompositions, and
 * staleness-pruned on every call — no background timer needed.
 */
@Singleton
class RageTapDetector @Inject constructor(private val reporter: UxSignalReporter) {

    /** @param testTag the {@code Modifier.testable} tag of the tapped node. */
    fun recordTap(testTag: String?) {
        // Null or blank tags return before locking, so they never get a history entry.
        if (testTag.isNullOrBlank()) return
        val now = clock()
        // Strict < below keeps a tap exactly WINDOW_MS old; with now = 10_000, a tap at 8_000
        // still counts.
        val windowStart = now - WINDOW_MS
        var fired = false
        var depth = 0
        synchronized(lock) {
            val history = timestampsByTag.getOrPut(testTag) { ArrayDeque() }
            // Drop timestamps outside the rolling window before counting.
            while (history.isNotEmpty() && history.first() < windowStart) history.removeFirst()
            history.addLast(now)
            // Read before trimming, so depth can reach THRESHOLD + 1 = 5.
            depth = history.size
            // Once the deque is full, every further tap inside the window fires again; repeats for
            // one tag are collapsed by the reporter's dedupe.
            if (history.size >= THRESHOLD) {
                fired = true
            }
            // Safety valve — bound per-tag history depth.
            while (history.size > THRESHOLD) history.removeFirst()
        }
        if (fired) {
            reporter.emit(
                kind = "rage_tap",
                fingerprintKey = "tag=$testTag",
                payload = mapOf("testid" to testTag, "window_ms" to WINDOW_MS, "depth" to depth),
            )
        }
    }

    private val lock = Any()
    private val timestampsByTag = HashMap<String, ArrayDeque<Long>>()

    /** Monotonic clock; internal var so unit tests can drive the clock deterministically. */
    internal var clock: () -> Long = { SystemClock.elapsedRealtime() }

    companion object {
        const val THRESHOLD = 4
        const val WINDOW_MS = 2_000L
    }
}
