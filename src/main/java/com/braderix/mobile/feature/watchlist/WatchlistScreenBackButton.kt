/*
 * Returns a composable back-arrow icon button that calls onBack when clicked.
 */
package com.braderix.mobile.feature.watchlist

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal fun WatchlistScreenBackButton(
    onBack: Function0<Unit>,
): @Composable () -> Unit = {
    IconButton(onClick = onBack) {
        // The auto-mirrored arrow flips in right-to-left layouts, and "Back" gives screen readers
        // a label.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }
}
