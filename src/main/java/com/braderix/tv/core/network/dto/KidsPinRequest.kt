/*
 * Carries a required pin and an optional age group that defaults to null.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KidsPinRequest(
  @Json(name = "pin") val pin: String,
  @Json(name = "age_group") val ageGroup: String? = null,
)
