/*
 * A subtitle track whose url is required, with lang and label defaulting to empty strings.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubtitleTrack(
    @Json(name = "lang") val lang: String = "",
    @Json(name = "label") val label: String = "",
    @Json(name = "url") val url: String,
)
