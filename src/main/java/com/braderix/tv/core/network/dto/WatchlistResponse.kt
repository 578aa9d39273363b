/*
 * Response body that wraps the watchlist as a required list of ContentSummary items.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class WatchlistResponse(
  @Json(name = "items") public val items: List<ContentSummary>,
)
