/*
 * Wraps a list of plans; an absent plans key gives an empty list.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlansResponse(
    @Json(name = "plans") val plans: List<Plan> = emptyList(),
)
