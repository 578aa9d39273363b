package com.braderix.mobile.navigation

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A phone navigation tab with its route, label, outlined and filled icons.
 * [testTag] is the Compose test tag of the tab.
 */
data class PhoneTab(
    val route: String,
    val label: String,
    val outlined: ImageVector,
    val filled: ImageVector,
    val testTag: String,
)
