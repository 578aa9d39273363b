package com.braderix.tv.core.ui.util

/**
 * Lines from a word-wrap, and whether text was left over or cut.
 */
data class WrapResult(
    val lines: List<String>,
    val truncated: Boolean,
)
