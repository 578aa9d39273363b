/*
 * Runs a one-time subtitle change: fa becomes en, a toast flag is set, and didMigrate tells the
 * caller.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.jvm.internal.Ref

internal fun MutablePreferences.migrateSubtitleLangForBraviaIfNeeded(didMigrate: Ref.BooleanRef) {
    if (this[UserPreferences.Keys.BRAVIA_SUBTITLE_MIGRATED_V1] == true) return
    if (this[UserPreferences.Keys.SUBTITLE_LANG] == "fa") {
        this[UserPreferences.Keys.SUBTITLE_LANG] = "en"
        this[UserPreferences.Keys.BRAVIA_SUBTITLE_TOAST_PENDING] = true
        didMigrate.element = true
    }
    // This is set even when nothing changed, so later calls return at once.
    this[UserPreferences.Keys.BRAVIA_SUBTITLE_MIGRATED_V1] = true
}
