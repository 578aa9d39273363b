/*
 * Holds one page of content requests decoded from JSON: the items plus a total count.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContentRequestListResponse(
    @Json(name = "items") val items: List<ContentRequestListItem>,
    @Json(name = "total") val total: Int,
)
