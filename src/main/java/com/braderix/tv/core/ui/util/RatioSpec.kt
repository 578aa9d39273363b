package com.braderix.tv.core.ui.util

/** Available content area + typography budget for ratio boxes. */
data class RatioSpec(
    val viewW: Int,
    val viewH: Int,
    val maxFont: Int,
    val minFont: Int,
    val maxLines: Int,
    val pad: Int,
)
