/*
 * Stores the chosen profile as four keys and overwrites the previous one; clearProfile and
 * clearAuth remove these keys.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveProfile(id: Int, name: String, avatar: String, isKids: Boolean) {
    this[UserPreferences.Keys.PROFILE_ID] = id
    this[UserPreferences.Keys.PROFILE_NAME] = name
    this[UserPreferences.Keys.PROFILE_AVATAR] = avatar
    this[UserPreferences.Keys.PROFILE_IS_KIDS] = isKids
}
