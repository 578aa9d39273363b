/*
 * Deletes the whole recent-search list that addRecentSearch builds.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.clearRecentSearches() {
    remove(UserPreferences.Keys.SEARCH_RECENT)
}
