package com.braderix.mobile.feature.livetv

import com.braderix.tv.core.network.dto.LiveChannel

internal const val ZAP_SETTLE_MS = 250L

/**
 * Stable sort, so favorites come first and each group keeps its incoming order.
 */
internal fun orderGuideFavoritesFirst(channels: List<GuideChannel>): List<GuideChannel> =
    channels.sortedByDescending { it.isFavorite }

/** Appends the channels of [g10] whose ids are not already in [main]. */
internal fun mergeLiveChannels(
    main: List<LiveChannel>,
    g10: List<LiveChannel>,
): List<LiveChannel> {
    val mainIds = main.map { it.id }.toSet()
    return main + g10.filter { it.id !in mainIds }
}

/**
 * Wraps the index to the LAST channel when going previous past the first.
 * Null when there is no channel to zap to.
 */
internal fun wrapPrevIndex(
    currentIndex: Int,
    size: Int,
): Int? {
    if (size <= 0) return null
    // Index 0 or below wraps to size - 1.
    return if (currentIndex > 0) currentIndex - 1 else size - 1
}

/** Mirror of [wrapPrevIndex]: wraps past the last channel back to the first. */
internal fun wrapNextIndex(
    currentIndex: Int,
    size: Int,
): Int? {
    if (size <= 0) return null
    // Any index outside 0 until size-1, including the last or a negative one, wraps to 0; size 3,
    // index 2 gives 0.
    return if (currentIndex in 0..<(size - 1)) currentIndex + 1 else 0
}
