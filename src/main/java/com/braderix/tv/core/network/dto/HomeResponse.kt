/*
 * Wraps the list of ContentRow values carried under the JSON key rows.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomeResponse(
  @Json(name = "rows") val rows: List<ContentRow>,
)
