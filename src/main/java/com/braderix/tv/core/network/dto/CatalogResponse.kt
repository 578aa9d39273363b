/*
 * Holds one page of catalog results from JSON: the content summaries plus required total, page and
 * limit numbers.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CatalogResponse(
    @Json(name = "items") val items: List<ContentSummary>,
    @Json(name = "total") val total: Int,
    @Json(name = "page") val page: Int,
    @Json(name = "limit") val limit: Int,
)
