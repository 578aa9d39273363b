/*
 * Models the JSON reply that starts a pairing session; every field is nullable and defaults to
 * null, so any key may be missing or null.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PairingInitResponse(
    @Json(name = "session_id") val sessionId: String? = null,
    @Json(name = "device_code") val deviceCode: String? = null,
    @Json(name = "qr_url") val qrUrl: String? = null,
    @Json(name = "expires_in") val expiresIn: Int? = null,
    @Json(name = "poll_interval") val pollInterval: Int? = null,
)
