/*
 * Stores the reduce-motion flag, replacing any earlier value under that key.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setReduceMotion(enabled: Boolean) {
    this[UserPreferences.Keys.REDUCE_MOTION] = enabled
}
