/*
 * Stores h unchanged as the preferred quality through the preferences.
 */
package com.braderix.mobile.feature.player

import com.braderix.tv.core.datastore.UserPreferences

private suspend fun savePreferredQuality(prefs: UserPreferences, h: String) = prefs.setPreferredQuality(
    h)
