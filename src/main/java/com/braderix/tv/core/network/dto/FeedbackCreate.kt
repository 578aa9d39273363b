/*
 * Feedback payload: category is required, message defaults to null, context to an empty map.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackCreate(
  @Json(name = "category") val category: String,
  @Json(name = "message") val message: String? = null,
  @Json(name = "context") val context: Map<String, Any?> = emptyMap(),
)
