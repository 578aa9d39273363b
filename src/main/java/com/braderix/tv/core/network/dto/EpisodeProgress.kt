/*
 * Carries watch progress for one episode. episode_id is required, while the position, duration,
 * completed flag and last_watched fall back to 0, false or null when absent.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EpisodeProgress(
  @Json(name = "episode_id") val episodeId: Int,
  @Json(name = "position_seconds") val positionSeconds: Int = 0,
  @Json(name = "duration_seconds") val durationSeconds: Int = 0,
  @Json(name = "completed") val completed: Boolean = false,
  @Json(name = "last_watched") val lastWatched: String? = null,
)
