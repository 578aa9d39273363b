/*
 * Immutable kids mode state; by default it is loading, with no PIN, disabled, and age group
 * "7-12".
 */
package com.braderix.tv.feature.kids

data class KidsUiState(
    val isLoading: Boolean = true,
    val hasPin: Boolean = false,
    val isEnabled: Boolean = false,
    val ageGroup: String = "7-12",
    val pinError: String? = null,
    val success: Boolean = false
)
