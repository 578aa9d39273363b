package com.braderix.mobile.feature.pair

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * `POST api/tv/pairing/approve` request body. The caller sets one of
 * the two fields per call: QR scan -> `sessionId`, manual entry ->
 * `deviceCode`.
 */
@JsonClass(generateAdapter = true)
data class PairingApproveBody(
    @Json(name = "session_id") val sessionId: String? = null,
    @Json(name = "device_code") val deviceCode: String? = null,
)
