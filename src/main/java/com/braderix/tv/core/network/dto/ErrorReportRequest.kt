package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Error report sent to the server.
 *
 * JSON keys are snake_case (`app_version`, not `appVersion`); the [Json]
 * names on each field map the Kotlin camelCase properties to them.
 *
 * `context` is a free-form JSON object, typed as `Map<String, Any?>` so
 * callers can pass arbitrary key/value detail.
 */
@JsonClass(generateAdapter = true)
data class ErrorReportRequest(
    @Json(name = "platform") val platform: String = "android_tv",
    @Json(name = "app_version") val appVersion: String,
    @Json(name = "error_code") val errorCode: String,
    @Json(name = "message") val message: String = "",
    /**
     * Per-event detail, serialized as a JSON object.
     */
    @Json(name = "context") val context: Map<String, Any?> = emptyMap(),
    /**
     * Session id. Optional; null when no session exists.
     */
    @Json(name = "session_id") val sessionId: String? = null,
)
