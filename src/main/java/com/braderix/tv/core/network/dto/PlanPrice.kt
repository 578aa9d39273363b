/*
 * Holds one price entry. amount is required, per_month and save may be null, and label defaults to
 * an empty string.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanPrice(
    @Json(name = "amount") val amount: Double,
    @Json(name = "per_month") val perMonth: Double? = null,
    @Json(name = "label") val label: String = "",
    @Json(name = "save") val save: String? = null,
)
