/*
 * Immutable login screen state: loading flag, error text, success flag, and the profiles to choose
 * from when profile selection is needed.
 */
package com.braderix.tv.feature.auth

import com.braderix.tv.core.network.dto.UserProfileInfo

data class LoginUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val loginSuccess: Boolean = false,
    val needsProfileSelection: Boolean = false,
    val profiles: List<UserProfileInfo> = emptyList(),
)
