/*
 * Holds one page of live channels read from JSON; channels is required, while total, limit and
 * offset may be absent or null.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveChannelsResponse(
    @Json(name = "channels") val channels: List<LiveChannel>,
    @Json(name = "total") val total: Int? = null,
    @Json(name = "limit") val limit: Int? = null,
    @Json(name = "offset") val offset: Int? = null,
)
