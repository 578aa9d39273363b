package com.braderix.mobile.feature.livetv

/** A channel of the zap list: only what channel up/down and its label need. */
internal data class LiveTvChannel(
    val id: Int,
    val name: String,
)
