/*
 * Moshi-serialized value with a required title. Content type and note may be omitted and then take
 * their declared defaults.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContentRequestCreate(
    @Json(name = "title") val title: String,
    @Json(name = "content_type") val contentType: String = "",
    @Json(name = "note") val note: String = "",
)
