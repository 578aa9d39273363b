/*
 * Moshi JSON model of a recommendations reply; items, count, source and profile_id fall back to
 * empty, zero, cached and null when missing.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecommendationsResponse(
    @Json(name = "items") val items: List<ContentSummary> = emptyList(),
    @Json(name = "count") val count: Int = 0,
    @Json(name = "source") val source: String = "cached",
    @Json(name = "profile_id") val profileId: Int? = null,
)
