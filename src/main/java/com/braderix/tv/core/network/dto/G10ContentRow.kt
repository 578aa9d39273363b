/*
 * Moshi-mapped row with two optional titles and a list of G10Content items that is empty by
 * default.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class G10ContentRow(
  @Json(name = "title") val title: String? = null,
  @Json(name = "title_fa") val titleFa: String? = null,
  @Json(name = "items") val items: List<G10Content> = emptyList(),
)
