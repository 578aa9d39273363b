package com.braderix.tv.core.ui.util

/**
 * This type is private to the file, so only code in this file can build or read it.
 */
private data class WrapResult(
    val lines: List<String>,
    val truncated: Boolean,
)
