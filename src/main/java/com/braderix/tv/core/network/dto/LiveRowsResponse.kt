/*
 * Wraps the list of live rows; a missing "rows" field gives an empty list.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveRowsResponse(
    @Json(name = "rows") val rows: List<LiveRow> = emptyList(),
)
