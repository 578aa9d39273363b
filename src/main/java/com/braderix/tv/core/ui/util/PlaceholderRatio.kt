package com.braderix.tv.core.ui.util

/**
 * Aspect ratio of a placeholder.
 */
enum class PlaceholderRatio { R2x3, R16x9, R1x1, R4x3, Bleed }
