/*
 * Holds one guide row: a channel's display data plus its favorite flag.
 */
package com.braderix.mobile.feature.livetv

internal data class GuideChannel(
    val id: Int,
    val name: String,
    val logoUrl: String,
    val category: String,
    val isFavorite: Boolean,
)
