package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// Live TV channel entry returned alongside catalog search results.
@JsonClass(generateAdapter = true)
data class SearchLiveChannel(
    @Json(name = "id")         val id: Int,
    @Json(name = "name")       val name: String,
    // Slug/logo_url/category default to "" when absent from the JSON.
    @Json(name = "slug")       val slug: String = "",
    @Json(name = "logo_url")   val logoUrl: String = "",
    @Json(name = "category")   val category: String = "",
    // Optional metadata.
    @Json(name = "language")   val language: String? = null,
    @Json(name = "country")    val country: String? = null,
    @Json(name = "source")     val source: String? = null,
)
