package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Server response to an error report. */
@JsonClass(generateAdapter = true)
data class ErrorReportResponse(
    @Json(name = "id") val id: Long,
    @Json(name = "duplicate") val duplicate: Boolean,
    @Json(name = "count") val count: Int,
)
