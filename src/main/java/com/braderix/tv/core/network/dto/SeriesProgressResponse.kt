/*
 * Progress payload for one content item. Every field has a default, so the JSON may omit any key.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SeriesProgressResponse(
  @Json(name = "content_id") val contentId: Int = 0,
  @Json(name = "source") val source: String = "content",
  @Json(name = "episodes") val episodes: List<EpisodeProgress> = emptyList(),
)
