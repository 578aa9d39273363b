/*
 * Holds a feedback result decoded from JSON: a required id, duplicate flag, category and severity,
 * and an optional runbook_kind that defaults to null.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackResponse(
    @Json(name = "id") val id: Long,
    @Json(name = "duplicate") val duplicate: Boolean,
    @Json(name = "category") val category: String,
    @Json(name = "severity") val severity: String,
    @Json(name = "runbook_kind") val runbookKind: String? = null,
)
