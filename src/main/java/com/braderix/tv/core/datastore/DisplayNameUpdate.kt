/*
 * Writes the held name under the display-name key of the preferences passed to invoke.
 */
package com.braderix.tv.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class DisplayNameUpdate(private val name: String) {
  suspend fun invoke(preferences: MutablePreferences) {
    preferences[UserPreferences.Keys.DISPLAY_NAME] = name
  }
}
