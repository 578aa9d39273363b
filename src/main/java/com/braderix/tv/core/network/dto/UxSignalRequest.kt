package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Wire shape for a UX signal; `payload` travels as an open JSON object.
 */
@JsonClass(generateAdapter = true)
data class UxSignalRequest(
  @Json(name = "kind") val kind: String,
  @Json(name = "session_id") val sessionId: String,
  @Json(name = "platform") val platform: String = "atv",
  @Json(name = "app_version") val appVersion: String,
  @Json(name = "device_class") val deviceClass: String = "atv_other",
  @Json(name = "payload") val payload: Map<String, Any?>? = null,
)
