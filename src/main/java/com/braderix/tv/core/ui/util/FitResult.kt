package com.braderix.tv.core.ui.util

/**
 * Result of fitting text into the ratio spec.
 */
data class FitResult(
    val fontSize: Int,
    val lines: List<String>,
)
