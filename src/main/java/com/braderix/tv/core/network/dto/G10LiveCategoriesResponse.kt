/*
 * Holds four JSON string lists. Each list is empty when its key is absent, so callers never
 * receive null lists.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class G10LiveCategoriesResponse(
    @Json(name = "categories") val categories: List<String> = emptyList(),
    @Json(name = "languages") val languages: List<String> = emptyList(),
    @Json(name = "countries") val countries: List<String> = emptyList(),
    @Json(name = "sources") val sources: List<String> = emptyList(),
)
