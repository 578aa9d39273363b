/*
 * Holds a required "items" content list and an integer "total", both read from JSON.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class G10SearchResponse(
    @Json(name = "items") val items: List<G10Content>,
    @Json(name = "total") val total: Int,
)
