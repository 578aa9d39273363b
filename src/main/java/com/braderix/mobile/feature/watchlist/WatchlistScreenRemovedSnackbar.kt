/*
 * Returns a suspending block, run inside a coroutine, that shows the removal snackbar and suspends
 * until it is dismissed.
 */
package com.braderix.mobile.feature.watchlist

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal fun WatchlistScreenRemovedSnackbar(
    snackbarHostState: SnackbarHostState,
): suspend CoroutineScope.() -> Unit = {
    snackbarHostState.showSnackbar(message = "Removed from My List")
}
