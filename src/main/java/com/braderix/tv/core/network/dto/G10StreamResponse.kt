/*
 * Stream lookup result: url is required, b2Url and quality default to null, and size defaults to
 * an empty string.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class G10StreamResponse(
    @Json(name = "url") val url: String,
    @Json(name = "b2_url") val b2Url: String? = null,
    @Json(name = "quality") val quality: String? = null,
    @Json(name = "size") val size: String = "",
)
