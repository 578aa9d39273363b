package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Paginated catalog of G10 content. */
@JsonClass(generateAdapter = true)
data class G10CatalogResponse(
    @Json(name = "items") val items: List<G10Content>,
    @Json(name = "total") val total: Int,
    @Json(name = "page") val page: Int,
    @Json(name = "limit") val limit: Int,
)
