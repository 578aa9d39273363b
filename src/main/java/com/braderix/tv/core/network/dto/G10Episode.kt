/*
 * Holds one episode entry from JSON; only episode_number is required, while title and file index
 * have defaults.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class G10Episode(
    @Json(name = "episode_number") val episodeNumber: Int,
    @Json(name = "title")          val title: String = "",
    @Json(name = "file_index")     val fileIndex: Int = 0,
)
