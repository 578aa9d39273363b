/*
 * Holds the kids-mode status read from JSON: whether a PIN is set, whether the mode is enabled,
 * and an age group.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KidsStatusResponse(
    @Json(name = "has_pin") val hasPin: Boolean,
    @Json(name = "enabled") val enabled: Boolean,
    @Json(name = "age_group") val ageGroup: String = "7-12",
)
