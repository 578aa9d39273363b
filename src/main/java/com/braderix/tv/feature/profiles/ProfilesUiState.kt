/*
 * Holds the profiles screen state: loaded profiles and avatars, active and focused profile IDs,
 * the profile limit, and messages.
 */
package com.braderix.tv.feature.profiles

import com.braderix.tv.core.network.dto.AvatarInfo
import com.braderix.tv.core.network.dto.UserProfileInfo

/**
 * Defaults describe the screen before data arrives: still loading, with empty lists.
 */
data class ProfilesUiState(
    val isLoading: Boolean = true,
    val profiles: List<UserProfileInfo> = emptyList(),
    val avatars: List<AvatarInfo> = emptyList(),
    val activeProfileId: Int? = null,
    /** ID to focus on initial render. */
    val focusProfileId: Int? = null,
    val maxProfiles: Int = 5,
    val error: String? = null,
    val successMessage: String? = null,
)
