package com.braderix.tv.feature.livetv

import com.braderix.tv.core.network.dto.LiveChannel

const val MAX_TILES_PER_ROW = 30

val LIVE_TV_CATEGORY_ORDER = listOf(
    "Persian", "IRIB",
    "News", "Sports", "Movies", "Kids", "Music", "Entertainment", "Documentary", "Religious",
    "Turkey", "USA", "UK", "Canada", "France", "Italy", "Germany", "Netherlands", "Greece",
)

/** Known categories sort by their position, unknown ones after them, "General" last. */
fun liveTvCategoryRank(cat: String): Int {
    if (cat == "General") return 9999
    // Example: "News" ranks 2, an unlisted "Japan" 500 and "General" 9999, so General follows
    // every other category.
    return LIVE_TV_CATEGORY_ORDER.indexOf(cat).takeIf { it >= 0 } ?: 500
}

/**
 * Groups channels into home rows: a "Favorites" row first, then one row per
 * category. "Persian" gets a bilingual header; all other categories use
 * their own name.
 */
fun buildLiveTvRows(
    channels: List<LiveChannel>,
    favoriteIds: Set<Int>,
): List<Pair<String, List<LiveChannel>>> {
    if (channels.isEmpty()) return emptyList()
    val rows = mutableListOf<Pair<String, List<LiveChannel>>>()
    val favorites = channels.filter { it.id in favoriteIds }
    if (favorites.isNotEmpty()) rows.add("Favorites" to favorites)
    // Favorites are left out of their category rows, so each channel appears in only one row.
    val remaining = channels.filterNot { it.id in favoriteIds }
    // Blank categories join "General". Categories of equal rank, such as two unlisted ones, sort
    // by name.
    remaining
        .groupBy { it.category.ifBlank { "General" } }
        .entries
        .sortedWith(compareBy({ liveTvCategoryRank(it.key) }, { it.key }))
        .forEach { (cat, list) ->
            if (list.isEmpty()) return@forEach
            val title = when (cat) {
                "Persian" -> "\u0641\u0627\u0631\u0633\u06cc \u00b7 Persian Channels"
                else -> cat
            }
            rows.add(title to list)
        }
    return rows
}

/**
 * The result changes with channel order, ids and categories. Favorites are sorted first, so set
 * iteration order does not matter.
 */
fun liveTvRowsSignature(
    channels: List<LiveChannel>,
    favoriteIds: Set<Int>,
): Int = channels.fold(1) { acc, c -> (acc * 31 + c.id) * 31 + c.category.hashCode() } * 31 +
    favoriteIds.sorted().hashCode()

/**
 * A row of 45 channels shows the first 30, and rowHasOverflow reports the rest.
 */
fun visibleRowChannels(channels: List<LiveChannel>): List<LiveChannel> =
    if (channels.size > MAX_TILES_PER_ROW) channels.take(MAX_TILES_PER_ROW) else channels

fun rowHasOverflow(channels: List<LiveChannel>): Boolean =
    channels.size > MAX_TILES_PER_ROW

/**
 * True when a DOWN press should be consumed: the list cannot scroll further
 * and focus is on (or past) the last row. False when there are no rows.
 */
fun shouldConsumeDpadDown(
    focusedRowIndex: Int,
    lastRowIndex: Int,
    canScrollForward: Boolean,
): Boolean {
    if (canScrollForward) return false
    if (lastRowIndex < 0) return false
    return focusedRowIndex >= lastRowIndex
}
