/*
 * Snapshot of the settings account screen: loading flag, profile, error and message.
 */
package com.braderix.mobile.feature.settings

import com.braderix.tv.core.network.dto.UserProfile

data class SettingsAccountState(
    val isLoading: Boolean = true,
    val profile: UserProfile? = null,
    val error: String? = null,
    val message: String? = null,
)
