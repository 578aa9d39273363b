/*
 * Holds a JSON response with a title, a type, episode and stream lists, an optional stream id and
 * an optional error; every field has a default, so any key may be absent.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StreamResponse(
  @Json(name = "title") val title: String = "",
  @Json(name = "type") val type: String = "",
  @Json(name = "episodes") val episodes: List<StreamEpisode> = emptyList(),
  @Json(name = "streams") val streams: List<StreamItem> = emptyList(),
  @Json(name = "stream_id") val streamId: String? = null,
  @Json(name = "error") val error: String? = null,
)
