/*
 * Raises the saved subtitle delay by 250 ms from the observed value, capped at 10,000 ms, so 9,900
 * becomes 10,000.
 */
package com.braderix.mobile.feature.settings

import androidx.compose.runtime.State

internal suspend fun increaseSubtitleDelay(viewModel: PhoneSettingsViewModel, delayDelegate: State<Int>) {
    viewModel.prefs.setSubtitleDelayMs((delayDelegate.value + 250).coerceAtMost(10_000))
}
