/*
 * Stores next unchanged as the subtitle delay in milliseconds.
 */
package com.braderix.mobile.feature.player

import com.braderix.tv.core.datastore.UserPreferences

private suspend fun saveSubtitleDelay(prefs: UserPreferences, next: Int) = prefs.setSubtitleDelayMs(next)
