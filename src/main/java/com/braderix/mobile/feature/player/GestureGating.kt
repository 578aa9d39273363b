package com.braderix.mobile.feature.player

/**
 * Every session predicate that gates the gesture field, in one value.
 */
data class GestureGating(
    val inPip: Boolean,
    val locked: Boolean,
    val errorUp: Boolean,
    val sheetOpen: Boolean,
    val adActive: Boolean,
    val controlsVisible: Boolean,
    val isLandscape: Boolean,
    val isPortrait: Boolean,
    val isSeries: Boolean,
    val isPlaying: Boolean,
    val touchExplorationOn: Boolean,
    val reduceMotion: Boolean,
)
