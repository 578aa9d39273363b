package com.braderix.tv.core.analytics

import android.content.Context
import android.util.Log

/**
 * The app's own analytics: it records screen views in the log, tagged with the client and build
 * given to [initialize]. It sends nothing over the network.
 */
object KtimeAnalytics {
    private const val TAG = "KtimeAnalytics"

    @Volatile
    private var tag: String? = null

    fun initialize(context: Context, client: String, versionName: String, versionCode: Int, debug: Boolean) {
        tag = "$client/$versionName ($versionCode)${if (debug) " debug" else ""}"
        Log.i(TAG, "initialized for $tag in ${context.packageName}")
    }

    /** Screen views before [initialize], and a null route, are dropped. */
    fun logScreenView(route: String?) {
        val client = tag ?: return
        if (route == null) return
        Log.i(TAG, "screen_view $route [$client]")
    }
}
