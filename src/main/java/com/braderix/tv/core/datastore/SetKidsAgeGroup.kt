/*
 * Writes the kids age group string, overwriting any previous value.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setKidsAgeGroup(ageGroup: String) {
    this[UserPreferences.Keys.KIDS_AGE_GROUP] = ageGroup
}
