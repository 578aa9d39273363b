/*
 * Carries an age group and a pin, both required, serialized as age_group and pin.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KidsAgeGroupRequest(
  @Json(name = "age_group") val ageGroup: String,
  @Json(name = "pin") val pin: String,
)
