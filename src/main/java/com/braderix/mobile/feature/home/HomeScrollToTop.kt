package com.braderix.mobile.feature.home

import androidx.compose.foundation.lazy.LazyListState

/** Scroll-to-top for the home feed only. */
internal suspend fun homeScrollToTop(route: String, feedState: LazyListState) {
    // Any other route does nothing; only the home feed is scrolled.
    if (route == "home") feedState.animateScrollToItem(0)
}
