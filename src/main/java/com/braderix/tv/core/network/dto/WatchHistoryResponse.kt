/*
 * Holds one page of watch-history entries with total and page numbers, all three required.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatchHistoryResponse(
    @Json(name = "items") val items: List<ContentSummary>,
    @Json(name = "total") val total: Int,
    @Json(name = "page") val page: Int,
)
