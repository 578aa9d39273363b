/*
 * Puts a term first in the stored recent-search list, drops case-insensitive duplicates of it, and
 * keeps at most five entries.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.addRecentSearch(trimmed: String) {
    val existing = (this[UserPreferences.Keys.SEARCH_RECENT] ?: "")
        .split("\u001f")
        .filter { it.isNotBlank() }
    // For example, adding Cars to a, cars, b gives Cars, a, b.
    val updated = (listOf(trimmed) + existing.filter { !it.equals(trimmed, ignoreCase = true) })
        .take(5)
    this[UserPreferences.Keys.SEARCH_RECENT] = updated.joinToString("\u001f")
}
