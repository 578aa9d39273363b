/*
 * Removes the token, user id, username, display name and subscription type, and also the
 * current-profile keys.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.clearAuth() {
    remove(UserPreferences.Keys.TOKEN)
    remove(UserPreferences.Keys.USER_ID)
    remove(UserPreferences.Keys.USERNAME)
    remove(UserPreferences.Keys.DISPLAY_NAME)
    remove(UserPreferences.Keys.SUBSCRIPTION_TYPE)
    // These are the same four keys that clearProfile removes.
    remove(UserPreferences.Keys.PROFILE_ID)
    remove(UserPreferences.Keys.PROFILE_NAME)
    remove(UserPreferences.Keys.PROFILE_AVATAR)
    remove(UserPreferences.Keys.PROFILE_IS_KIDS)
}
