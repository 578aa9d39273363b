/*
 * Holds a title's detail payload as read by Moshi, where the genres and seasons fields may arrive
 * in more than one JSON shape and are therefore typed as Any?. genreList and seasonList turn those
 * raw values into typed lists on each call, falling back to empty lists when the shape is
 * unexpected. Moshi reads untyped JSON numbers as Double, which is why the helpers read numbers
 * through Number.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The Int flags read 0 when the key is absent, and the nullable fields read null.
 */
@JsonClass(generateAdapter = true)
data class G10DetailResponse(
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
    @Json(name = "genres") val genres: Any? = null, // absorbs List or String
    @Json(name = "description") val description: String? = null,
    @Json(name = "seasons") val seasons: Any? = null, // absorbs List or Object
    @Json(name = "files") val files: List<G10File>? = null
) {
    // Helper to safely extract genres
    @Suppress("UNCHECKED_CAST")
    fun genreList(): List<String> {
        return when (genres) {
            is List<*> -> genres.filterIsInstance<String>()
            is String -> {
                // A string such as "[\"Drama\", \"Crime\"]" has its brackets stripped, is split on
                // commas, and has each item trimmed and unquoted, giving [Drama, Crime].
                try {
                    // If it's a JSON string representation of an array, basic parsing:
                    genres.removeSurrounding("[", "]")
                        .split(",")
                        .map { it.trim().removeSurrounding("\"") }
                        .filter { it.isNotBlank() }
                } catch (e: Exception) {
                    emptyList()
                }
            }
            else -> emptyList()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun seasonList(): List<G10Season> {
        return when (seasons) {
            is List<*> -> {
                try {
                    // This cast does not check the element types. A non-map element fails inside
                    // the lambda, and the catch then drops every season.
                    val list = seasons as List<Map<String, Any>>
                    list.map { map ->
                        val sNum = (map["season_number"] as? Number)?.toInt() ?: 1
                        // A missing or non-list episodes value gives the season no episodes. A
                        // missing episode_number defaults to 1, a missing file_index to 0, and a
                        // missing episode_title to "".
                        val eps = (map["episodes"] as? List<Map<String, Any>>)?.map { ep ->
                            G10Episode(
                                episodeNumber = (ep["episode_number"] as? Number)?.toInt() ?: 1,
                                title = ep["episode_title"] as? String ?: "",
                                fileIndex = (ep["file_index"] as? Number)?.toInt() ?: 0
                            )
                        } ?: emptyList()
                        G10Season(sNum, eps)
                    }
                } catch (e: Exception) {
                    emptyList()
                }
            }
            is Map<*, *> -> {
                try {
                    // This is the object form, keyed by season-number strings. For example, {"2":
                    // [...], "1": [...]} becomes seasons 1 and 2 after the sort, and a key that is
                    // not a number becomes season 1.
                    val map = seasons as Map<String, List<Map<String, Any>>>
                    map.map { (sNumStr, epsList) ->
                        val sNum = sNumStr.toIntOrNull() ?: 1
                        val eps = epsList.map { ep ->
                            G10Episode(
                                episodeNumber = (ep["episode_number"] as? Number)?.toInt() ?: 1,
                                title = ep["episode_title"] as? String ?: "",
                                fileIndex = (ep["file_index"] as? Number)?.toInt() ?: 0
                            )
                        }
                        G10Season(sNum, eps)
                    }.sortedBy { it.seasonNumber }
                } catch (e: Exception) {
                    // Any malformed value in the object form also yields an empty list rather than
                    // throwing.
                    emptyList()
                }
            }
            else -> emptyList()
        }
    }
}
