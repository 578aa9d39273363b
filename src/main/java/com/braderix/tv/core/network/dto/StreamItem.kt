/*
 * Holds one stream entry read from JSON: a required url plus optional quality, season, episode and
 * episode name.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StreamItem(
    @Json(name = "url") val url: String,
    @Json(name = "quality") val quality: String? = null,
    @Json(name = "season") val season: Int? = null,
    @Json(name = "episode") val episode: Int? = null,
    @Json(name = "episode_name") val episodeName: String = ""
)
