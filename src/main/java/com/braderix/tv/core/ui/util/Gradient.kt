package com.braderix.tv.core.ui.util

import androidx.compose.ui.graphics.Color

/**
 * A gradient stop-pair for the procedural placeholder backdrop.
 */
data class Gradient(
    val id: String,
    val from: Color,
    val to: Color,
)
