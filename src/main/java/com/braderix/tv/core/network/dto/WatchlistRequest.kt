/*
 * Request body that names one content item by content_id; the key is required.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class WatchlistRequest(
  @Json(name = "content_id") public val contentId: Int,
)
