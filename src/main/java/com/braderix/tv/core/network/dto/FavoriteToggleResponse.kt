/*
 * Result of a favorite toggle: the new favorited state of channel channelId.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FavoriteToggleResponse(
  @Json(name = "favorited") val favorited: Boolean,
  @Json(name = "channel_id") val channelId: Int,
)
