/*
 * Stores the given subtitle language string unchanged in the view model's preferences.
 */
package com.braderix.mobile.feature.settings

internal suspend fun saveSubtitleLang(viewModel: PhoneSettingsViewModel, value: String) {
    viewModel.prefs.setSubtitleLang(value)
}
