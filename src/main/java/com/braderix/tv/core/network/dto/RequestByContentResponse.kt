/*
 * Moshi JSON model holding a nullable request and a user_voted flag that reads false when missing.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RequestByContentResponse(
    @Json(name = "request") val request: ContentRequestInfo?,
    @Json(name = "user_voted") val userVoted: Boolean = false,
)
