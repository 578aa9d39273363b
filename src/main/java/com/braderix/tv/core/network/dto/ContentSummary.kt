/*
 * Short record for one title in a list, with catalogue fields plus viewing progress such as
 * progressPercent, positionSeconds and lastWatched.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Apart from id, newEpisodeBadge is the only non-null property. It defaults to false, so an absent
 * key reads as no badge, while every other absent key reads as null.
 */
@JsonClass(generateAdapter = true)
data class ContentSummary(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String? = null,
    @Json(name = "title_fa") val titleFa: String? = null,
    @Json(name = "slug") val slug: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "year") val year: Int? = null,
    @Json(name = "rating_imdb") val ratingImdb: Double? = null,
    @Json(name = "poster_url") val posterUrl: String? = null,
    @Json(name = "genres") val genres: List<String>? = null,
    @Json(name = "has_persian_sub") val hasPersianSub: Boolean? = null,
    @Json(name = "progress_percent") val progressPercent: Int? = null,
    @Json(name = "position_seconds") val positionSeconds: Int? = null,
    @Json(name = "episode_id") val episodeId: Int? = null,
    @Json(name = "last_watched") val lastWatched: String? = null,
    @Json(name = "source") val source: String? = null,
    @Json(name = "availability") val availability: String? = null,
    @Json(name = "new_episode_badge") val newEpisodeBadge: Boolean = false,
    @Json(name = "added_at") val addedAt: String? = null,
)
