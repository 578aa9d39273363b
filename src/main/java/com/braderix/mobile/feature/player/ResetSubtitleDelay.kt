/*
 * Suspends while the stored subtitle delay is set back to zero milliseconds.
 */
package com.braderix.mobile.feature.player

import com.braderix.tv.core.datastore.UserPreferences

internal suspend fun resetSubtitleDelay(prefs: UserPreferences) = prefs.setSubtitleDelayMs(0)
