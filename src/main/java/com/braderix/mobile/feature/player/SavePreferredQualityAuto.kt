/*
 * Stores the literal "auto" as the preferred quality setting.
 */
package com.braderix.mobile.feature.player

import com.braderix.tv.core.datastore.UserPreferences

internal suspend fun savePreferredQualityAuto(prefs: UserPreferences) = prefs.setPreferredQuality("auto")
