/*
 * Fixed timeouts, intervals and sizes; _SECONDS values count seconds and _MS values count
 * milliseconds.
 */
package com.braderix.tv.core.util

object Constants {
    const val CONNECT_TIMEOUT_SECONDS = 8L
    const val READ_TIMEOUT_SECONDS = 30L
    const val WRITE_TIMEOUT_SECONDS = 30L
    const val USER_AGENT = "KTimeTV-Native"
    const val PROGRESS_SYNC_INTERVAL_MS = 10_000L
    const val SEARCH_DEBOUNCE_MS = 300L
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, thirty minutes.
     */
    const val AD_REFRESH_INTERVAL_MS = 30 * 60 * 1000L
    const val PLAYER_CONTROLS_HIDE_MS = 5_000L
    const val CHANNEL_STALL_TIMEOUT_MS = 8_000L
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    const val HTTP_CACHE_SIZE = 10L * 1024L * 1024L
    /** Auto-advance interval for the home hero carousel. */
    const val HERO_AUTO_ADVANCE_MS = 8_000L
}
