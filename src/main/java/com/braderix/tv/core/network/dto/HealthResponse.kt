/*
 * Health response with a required status; the content and link counts default to zero and
 * lastCrawl to null.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HealthResponse(
    @Json(name = "status") val status: String,
    @Json(name = "total_content") val totalContent: Int = 0,
    @Json(name = "total_links") val totalLinks: Int = 0,
    @Json(name = "last_crawl") val lastCrawl: String? = null,
)
