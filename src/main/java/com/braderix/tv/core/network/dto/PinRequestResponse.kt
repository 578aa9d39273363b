/*
 * Holds a PIN and its lifetime in seconds, both required, read from the keys pin and
 * expires_in_seconds.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PinRequestResponse(
  @Json(name = "pin") val pin: String,
  @Json(name = "expires_in_seconds") val expiresInSeconds: Int,
)
