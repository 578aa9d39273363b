/*
 * Carries a content id with an optional episode id, position and duration in seconds, and a source
 * string; everything but contentId has a default (null, 0, 0, "content").
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatchProgressRequest(
    @Json(name = "content_id") val contentId: Int,
    @Json(name = "episode_id") val episodeId: Int? = null,
    @Json(name = "position_seconds") val positionSeconds: Int = 0,
    @Json(name = "duration_seconds") val durationSeconds: Int = 0,
    @Json(name = "source") val source: String = "content",
)
