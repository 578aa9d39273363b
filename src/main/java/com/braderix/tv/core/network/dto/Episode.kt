/*
 * Describes one episode. Only id has no default; a missing season or episode number becomes 0, a
 * missing title or title_fa becomes null, and a missing episode_name becomes an empty string.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Episode(
  @Json(name = "id") val id: Int,
  @Json(name = "season_number") val seasonNumber: Int = 0,
  @Json(name = "episode_number") val episodeNumber: Int = 0,
  @Json(name = "title") val title: String? = null,
  @Json(name = "title_fa") val titleFa: String? = null,
  @Json(name = "episode_name") val episodeName: String = "",
)
