package com.braderix.tv.feature.profiles

import com.braderix.tv.core.network.dto.UserProfileInfo

/**
 * Outcome of activating a profile.
 */
sealed class ActivateResult {
    /** PIN-protected profile — the UI asks for the PIN. */
    data class PinRequired(val profile: UserProfileInfo) : ActivateResult()
    /** The entered PIN was wrong. */
    data object PinInvalid : ActivateResult()
    /** Too many PIN attempts; retry after the given number of seconds. */
    data class PinLocked(val retryAfterSec: Int) : ActivateResult()
    /** Profile activated. */
    data object Success : ActivateResult()
    /** Activation failed with the given message. */
    data class Error(val message: String) : ActivateResult()
}
