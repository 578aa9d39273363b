/*
 * Holds a saved playback position, a duration and a completion flag; every field has a default, so
 * a JSON object missing any key still decodes.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class WatchProgressResponse(
  @Json(name = "position_seconds") public val positionSeconds: Int = 0,
  @Json(name = "duration_seconds") public val durationSeconds: Int = 0,
  @Json(name = "completed") public val completed: Boolean = false,
)
