package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An explicit null livetv fails parsing. Only an absent key yields the empty default.
 */
@JsonClass(generateAdapter = true)
data class SearchResponse(
    @Json(name = "items")   val items: List<ContentSummary>,
    @Json(name = "total")   val total: Int,
    // Defaults to an empty list when the field is absent from the JSON.
    @Json(name = "livetv")  val livetv: List<SearchLiveChannel> = emptyList(),
)
