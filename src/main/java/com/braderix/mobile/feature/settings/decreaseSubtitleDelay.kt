/*
 * Lowers the saved subtitle delay by 250 ms from the observed value, floored at -10,000 ms, so
 * -9,900 becomes -10,000.
 */
package com.braderix.mobile.feature.settings

import androidx.compose.runtime.State

internal suspend fun decreaseSubtitleDelay(viewModel: PhoneSettingsViewModel, delayDelegate: State<Int>) {
    viewModel.prefs.setSubtitleDelayMs((delayDelegate.value - 250).coerceAtLeast(-10_000))
}
