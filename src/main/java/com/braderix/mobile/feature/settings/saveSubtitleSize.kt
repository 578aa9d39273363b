/*
 * Saves the subtitle size as an integer; toInt truncates toward zero, so 17.9 is stored as 17.
 */
package com.braderix.mobile.feature.settings

internal suspend fun saveSubtitleSize(viewModel: PhoneSettingsViewModel, size: Float) {
    viewModel.prefs.setSubtitleSize(size.toInt())
}
