/*
 * Removes the four current-profile keys that saveProfile writes, and leaves the login data in
 * place.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.clearProfile() {
    remove(UserPreferences.Keys.PROFILE_ID)
    remove(UserPreferences.Keys.PROFILE_NAME)
    remove(UserPreferences.Keys.PROFILE_AVATAR)
    remove(UserPreferences.Keys.PROFILE_IS_KIDS)
}
