package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** One home row section: `{ title, title_fa, type, kind, items[] }`. */
@JsonClass(generateAdapter = true)
data class ContentRow(
    @Json(name = "title") val title: String? = null,
    @Json(name = "title_fa") val titleFa: String? = null,
    @Json(name = "type") val type: String? = "content",
    @Json(name = "kind") val kind: String? = null,
    @Json(name = "items") val items: List<ContentSummary> = emptyList(),
)
