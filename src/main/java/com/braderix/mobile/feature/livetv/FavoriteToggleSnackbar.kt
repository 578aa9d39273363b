/*
 * Shows a snackbar in a coroutine launched on the given scope, confirming a favorite toggle.
 */
package com.braderix.mobile.feature.livetv

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun showFavoriteToggleSnackbar(
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    wasFav: Boolean,
) {
    scope.launch {
        // wasFav is the state before the toggle, so true produces the removal message.
        snackbarHostState.showSnackbar(if (wasFav) "Removed from favorites" else "Added to favorites")
    }
}
