/*
 * Holds one plan as decoded from JSON. Every field has a default, so an absent key gives an empty
 * string, map or list, "CAD" as the currency, or zero trial days.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Plan(
    @Json(name = "tier") val tier: String = "",
    @Json(name = "name") val name: String = "",
    @Json(name = "currency") val currency: String = "CAD",
    @Json(name = "prices") val prices: Map<String, PlanPrice> = emptyMap(),
    @Json(name = "features") val features: List<String> = emptyList(),
    @Json(name = "trial_days") val trialDays: Int = 0,
)
