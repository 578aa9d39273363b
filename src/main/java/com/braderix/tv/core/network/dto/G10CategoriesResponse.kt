package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Content types, categories and years; each defaults to an empty list. */
@JsonClass(generateAdapter = true)
data class G10CategoriesResponse(
    @Json(name = "content_types") val contentTypes: List<String> = emptyList(),
    @Json(name = "categories")    val categories: List<String>   = emptyList(),
    @Json(name = "years")         val years: List<Int>           = emptyList(),
)
