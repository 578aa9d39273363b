/*
 * Moshi-serialized avatar entry with a required id; label, color and url fall back to empty,
 * "#E65100" and null when absent.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AvatarInfo(
    @Json(name = "id") val id: String,
    @Json(name = "label") val label: String = "",
    @Json(name = "color") val color: String = "#E65100",
    @Json(name = "url") val url: String? = null,
)
