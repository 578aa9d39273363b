/*
 * Describes one stream server for a channel. Every field has a default, so an empty JSON object
 * decodes to zero and empty strings.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChannelServer(
    @Json(name = "channel_id") val channelId: Int = 0,
    @Json(name = "source") val source: String = "",
    @Json(name = "label") val label: String = "",
    @Json(name = "stream_url") val streamUrl: String = "",
)
