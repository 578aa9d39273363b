/*
 * Describes one file entry by index, name, size and optional quality; every field has a default,
 * so any key may be missing from the JSON.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class G10File(
    @Json(name = "index")   val index: Int = 0,
    @Json(name = "name")    val name: String = "",
    @Json(name = "size")    val size: String = "",
    @Json(name = "quality") val quality: String? = null,
)
