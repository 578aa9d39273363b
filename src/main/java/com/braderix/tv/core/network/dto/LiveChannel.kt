/*
 * Describes one live channel read from JSON. Only id and name are required, four strings default
 * to empty, and language, country and source default to null.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveChannel(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String,
    @Json(name = "slug") val slug: String = "",
    @Json(name = "stream_url") val streamUrl: String = "",
    @Json(name = "logo_url") val logoUrl: String = "",
    @Json(name = "category") val category: String = "",
    @Json(name = "language") val language: String? = null,
    @Json(name = "country") val country: String? = null,
    @Json(name = "source") val source: String? = null,
)
