/*
 * Models a PIN poll reply in which status is required. The session token and user fields are
 * optional and default to null when the body leaves them out.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PinPollResponse(
    @Json(name = "status") val status: String,
    @Json(name = "session_token") val sessionToken: String? = null,
    @Json(name = "user_id") val userId: Int? = null,
    @Json(name = "username") val username: String? = null,
    @Json(name = "display_name") val displayName: String? = null,
    @Json(name = "subscription_type") val subscriptionType: String? = null
)
