/*
 * Drops the pending toast flag that migrateSubtitleLangForBraviaIfNeeded sets when it changes the
 * language.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.clearBraviaSubtitleToastPending() {
    remove(UserPreferences.Keys.BRAVIA_SUBTITLE_TOAST_PENDING)
}
