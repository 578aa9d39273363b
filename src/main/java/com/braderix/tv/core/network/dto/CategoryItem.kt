/*
 * Describes one category from JSON. Only name is required; the other three default to empty text
 * or zero when absent.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoryItem(
    @Json(name = "name") val name: String,
    @Json(name = "name_fa") val nameFa: String = "",
    @Json(name = "slug") val slug: String = "",
    @Json(name = "count") val count: Int = 0,
)
