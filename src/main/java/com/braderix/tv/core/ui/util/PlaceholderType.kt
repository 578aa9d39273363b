/*
 * Defines placeholder content kinds, each with an accent color and a one-character sigil, and maps
 * backend type strings onto them; accentFor uses UntypedAccent when the mapping gives null.
 */
package com.braderix.tv.core.ui.util

import androidx.compose.ui.graphics.Color
import java.util.Locale

enum class PlaceholderType(val accent: Color, val sigil: String) {
    Movie(Color(0xFFD4A14E), "M"),
    Series(Color(0xFF2980B9), "S"),
    Anime(Color(0xFF8E44AD), "A"),
    Live(Color(0xFFDC2626), "●"),
    Music(Color(0xFF10B981), "♪"),
    /**
     * Episode has the same accent color as Series, so only its sigil tells them apart.
     */
    Episode(Color(0xFF2980B9), "E");

    /**
     * A null type string also yields null, and lowercasing with Locale.ROOT keeps matching
     * independent of the device locale.
     */
    companion object {
        /** Map backend item type string to type. Returns null for unknown values. */
        fun fromApi(type: String?): PlaceholderType? = when (type?.lowercase(Locale.ROOT)) {
            "movie" -> Movie
            "series" -> Series
            "anime" -> Anime
            "episode" -> Episode
            "livetv", "live", "channel" -> Live
            "music", "track" -> Music
            else -> null
        }
    }
}
