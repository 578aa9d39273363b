/*
 * Holds a checkout response whose checkout_url and session_id keys are both optional and default
 * to null.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckoutResponse(
    @Json(name = "checkout_url") val checkoutUrl: String? = null,
    @Json(name = "session_id") val sessionId: String? = null
)
