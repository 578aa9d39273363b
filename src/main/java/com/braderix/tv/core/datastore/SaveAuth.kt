/*
 * Writes the login result into the preferences, and always replaces the token, user id and
 * username.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveAuth(
    token: String,
    userId: Int,
    username: String,
    displayName: String?,
    subscriptionType: String?
) {
    this[UserPreferences.Keys.TOKEN] = token
    this[UserPreferences.Keys.USER_ID] = userId
    this[UserPreferences.Keys.USERNAME] = username
    // A null display name or subscription type leaves any earlier stored value in place, because
    // nothing is removed here.
    displayName?.let { this[UserPreferences.Keys.DISPLAY_NAME] = it }
    subscriptionType?.let { this[UserPreferences.Keys.SUBSCRIPTION_TYPE] = it }
}
