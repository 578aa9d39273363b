/*
 * Holds the channel ids that JSON carries under the channel_ids key.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FavoriteChannelsResponse(
  @Json(name = "channel_ids") val channelIds: List<Int>,
)
