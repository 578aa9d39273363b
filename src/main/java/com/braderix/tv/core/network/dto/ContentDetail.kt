/*
 * Full record for one title as read from JSON, including nested episode, download link, request
 * and editorial objects.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only id is required; every other property is nullable with a null default, so a payload of just
 * {"id":1} decodes. Readers must handle null for each field, lists included, which are null rather
 * than empty when their key is absent. isStreamable is an Int, so a JSON true or false does not
 * decode into it.
 */
@JsonClass(generateAdapter = true)
data class ContentDetail(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String? = null,
    @Json(name = "title_fa") val titleFa: String? = null,
    @Json(name = "slug") val slug: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "year") val year: Int? = null,
    @Json(name = "rating_imdb") val ratingImdb: Double? = null,
    @Json(name = "poster_url") val posterUrl: String? = null,
    @Json(name = "backdrop_url") val backdropUrl: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "description_fa") val descriptionFa: String? = null,
    @Json(name = "is_streamable") val isStreamable: Int? = null,
    @Json(name = "genres") val genres: List<String>? = null,
    @Json(name = "directors") val directors: List<String>? = null,
    @Json(name = "actors") val actors: List<String>? = null,
    @Json(name = "duration_minutes") val durationMinutes: Int? = null,
    @Json(name = "country") val country: String? = null,
    @Json(name = "episodes") val episodes: List<Episode>? = null,
    @Json(name = "download_links") val downloadLinks: List<DownloadLink>? = null,
    @Json(name = "availability") val availability: String? = null,
    @Json(name = "request") val request: ContentRequestInfo? = null,
    @Json(name = "editorial") val editorial: Editorial? = null,
)
