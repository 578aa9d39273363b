package com.braderix.mobile.feature.livetv

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

/** When the "live" route is selected again, closes search and scrolls the feed back to the top. */
suspend fun onLiveRouteSelected(
    route: String,
    feedState: LazyListState,
    searchOpen: MutableState<Boolean>,
) {
    if (route == "live") {
        // Closed before scrolling because animateScrollToItem suspends until the animation
        // finishes or is cancelled.
        searchOpen.value = false
        feedState.animateScrollToItem(0)
    }
}
