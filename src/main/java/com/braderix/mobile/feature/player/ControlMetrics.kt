/*
 * Holds the dp sizes of the player's play and seek icons, their touch targets and the gap between
 * them; the private constructor means the companion factory supplies one of two fixed sets.
 */
package com.braderix.mobile.feature.player

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Sized tap targets — tablet gets larger hit zones.
 */
data class ControlMetrics private constructor(
    val playSize: Dp,
    val playTarget: Dp,
    val seekSize: Dp,
    val seekTarget: Dp,
    val clusterGap: Dp,
) {
    companion object {
        fun forTablet(isTablet: Boolean) = if (isTablet) {
            ControlMetrics(
                playSize = 64.dp, playTarget = 88.dp,
                seekSize = 44.dp, seekTarget = 64.dp, clusterGap = 48.dp,
            )
        } else {
            // In both sets each touch target exceeds its icon, for example a 56dp play icon in a
            // 72dp target.
            ControlMetrics(
                playSize = 56.dp, playTarget = 72.dp,
                seekSize = 36.dp, seekTarget = 56.dp, clusterGap = 32.dp,
            )
        }
    }
}
