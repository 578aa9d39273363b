/*
 * Describes one title in the G10 API for Moshi, whose generated adapter maps the snake_case keys
 * onto these properties. Every field except id has a default, so absent keys become null or 0.
 * genres is typed Any? because it may arrive as an array or as a string.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * ─── G10 API DTOs ────────────────────────────────────────────────────────────
 */

/** نمونه‌ای از یک عنوان سینمایی در خروجی API */
@JsonClass(generateAdapter = true)
data class G10Content(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String? = null,
    @Json(name = "title_fa") val titleFa: String? = null,
    @Json(name = "slug") val slug: String? = null,
    @Json(name = "content_type") val contentType: String? = null,
    @Json(name = "category") val category: String? = null,
    @Json(name = "year") val year: Int? = null,
    @Json(name = "quality") val quality: String? = null,
    @Json(name = "is_iranian") val isIranian: Int = 0,
    @Json(name = "has_persian_dub") val hasPersianDub: Int = 0,
    @Json(name = "poster_url") val posterUrl: String? = null,
    @Json(name = "backdrop_url") val backdropUrl: String? = null,
    @Json(name = "rating_imdb") val ratingImdb: Double? = null,
    @Json(name = "genres") val genres: Any? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "file_count") val fileCount: Int = 0
) {
    /**
     * Example: the string ["Drama", "War"] loses its brackets, is split on commas, and is trimmed
     * of spaces and quotes, giving Drama and War. A real array keeps only its string elements, and
     * any other value gives an empty list.
     */
    fun genreList(): List<String> {
        return when (genres) {
            is List<*> -> genres.filterIsInstance<String>()
            is String -> {
                try {
                    genres.removeSurrounding("[", "]")
                        .split(",")
                        .map { it.trim().removeSurrounding("\"") }
                        .filter { it.isNotBlank() }
                } catch (e: Exception) { emptyList() }
            }
            else -> emptyList()
        }
    }
}
