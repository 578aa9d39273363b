package com.braderix.mobile.feature.player

/**
 * The full gesture surface of the player.
 */
data class GestureCallbacks(
    val onSingleTap: () -> Unit,
    val onDoubleTapSeek: (direction: Int, side: String) -> Unit,
    val onDoubleTapCenter: () -> Unit,
    val onScrubPreview: (Float?) -> Unit,
    val onScrubCommit: (Float) -> Unit,
    val onVerticalDrag: (Float, String) -> Unit,
    val onVerticalDragEnd: () -> Unit,
    val onSpeedBoost: (Boolean) -> Unit,
    /**
     * `(progress, released)` of a downward swipe.
     */
    val onSwipeDownProgress: (progress: Float, released: Boolean) -> Unit,
    val onSwipeUpDrawer: () -> Unit,
    val onPinchZoom: (Boolean) -> Unit,
)
