/*
 * Wraps the required "rows" JSON list, and Moshi generates the adapter for it.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class G10HomeResponse(
    @Json(name = "rows") val rows: List<G10ContentRow>,
)
