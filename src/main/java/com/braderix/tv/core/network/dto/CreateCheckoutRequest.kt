/*
 * Request body carrying the chosen interval string for creating a checkout.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateCheckoutRequest(
    @Json(name = "interval") val interval: String,
)
