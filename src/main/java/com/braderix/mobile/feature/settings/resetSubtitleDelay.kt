/*
 * Writes a subtitle delay of zero milliseconds to the view model's preferences.
 */
package com.braderix.mobile.feature.settings

internal suspend fun resetSubtitleDelay(viewModel: PhoneSettingsViewModel) {
    viewModel.prefs.setSubtitleDelayMs(0)
}
