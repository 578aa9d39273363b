package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * DTO for channel stream data:
 * { "name":"...", "stream_url":"...", "logo_url":"...",
 *   "alternatives":["url1","url2"], "alt_count":2, "servers":[...] }
 */
@JsonClass(generateAdapter = true)
data class ChannelStreamResponse(
    @Json(name = "name") val name: String,
    @Json(name = "stream_url") val streamUrl: String,
    @Json(name = "logo_url") val logoUrl: String = "",
    @Json(name = "alternatives") val alternatives: List<String> = emptyList(),
    @Json(name = "alt_count") val altCount: Int = 0,
    @Json(name = "servers") val servers: List<ChannelServer> = emptyList()
)
