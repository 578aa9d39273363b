package com.braderix.mobile.feature.player

import com.braderix.tv.core.datastore.UserPreferences

/**
 * Persists the chosen playback speed via the injected [UserPreferences] repository.
 */
internal suspend fun setPlaybackSpeedAction(prefs: UserPreferences, s: String) {
    // Stores the speed string as given; callers own its format and range.
    prefs.setPlaybackSpeed(s)
}
