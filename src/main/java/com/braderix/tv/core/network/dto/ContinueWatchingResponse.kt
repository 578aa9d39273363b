/*
 * Response wrapper holding the list of content summaries for continue watching.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContinueWatchingResponse(
    @Json(name = "items") val items: List<ContentSummary>,
)
