/*
 * Reply flags: ok defaults to true and has_pin defaults to false when absent from the JSON.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PinResponse(
  @Json(name = "ok") val ok: Boolean = true,
  @Json(name = "has_pin") val hasPin: Boolean = false,
)
