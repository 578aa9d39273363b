/*
 * Request body carrying a PIN string under the JSON key "pin".
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetPinRequest(
  @Json(name = "pin") val pin: String,
)
