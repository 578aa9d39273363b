package com.braderix.mobile.feature.pair

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** `POST api/tv/pairing/approve` success response. */
@JsonClass(generateAdapter = true)
data class PairingApproveResult(
    @Json(name = "success") val success: Boolean = false,
)
