package com.braderix.tv.feature.activation

/**
 * Display-side PIN format: 6 chars → "XXX XXX".
 * Other lengths are returned unchanged.
 */
internal fun String.formatPin(): String =
    if (length == 6) take(3) + " " + drop(3) else this
