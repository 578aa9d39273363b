/*
 * Moshi JSON model pairing a URL with a label; a missing label becomes Auto.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QualityOption(
    @Json(name = "url") val url: String,
    @Json(name = "label") val label: String = "Auto",
)
