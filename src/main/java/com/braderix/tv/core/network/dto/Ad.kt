/*
 * Ad record as read from JSON, with snake_case keys mapped to camelCase properties.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only id has no default, so it is the one key a payload must carry. Moshi finds the adapter by
 * the class name plus JsonAdapter, here AdJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class Ad(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String = "",
    @Json(name = "type") val type: String = "",
    @Json(name = "position") val position: String? = null,
    @Json(name = "image_url") val imageUrl: String? = null,
    @Json(name = "text_content") val textContent: String? = null,
    @Json(name = "link_url") val linkUrl: String? = null,
    @Json(name = "duration_seconds") val durationSeconds: Int = 0,
    @Json(name = "skippable") val skippable: Boolean = false,
    @Json(name = "skip_after_seconds") val skipAfterSeconds: Int = 0,
    @Json(name = "priority") val priority: Int = 0,
    @Json(name = "interval_minutes") val intervalMinutes: Int = 0,
)
