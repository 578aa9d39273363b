package com.braderix.mobile.feature.profiles

import com.braderix.tv.core.network.dto.UserProfileInfo

/** What the profile editor is doing: creating a new profile, or editing [Edit.profile]. */
sealed interface EditorTarget {
    data object New : EditorTarget
    /**
     * Equality follows the wrapped profile: equal profiles give equal Edit targets.
     */
    data class Edit(val profile: UserProfileInfo) : EditorTarget
}
