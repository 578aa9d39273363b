/*
 * Holds the pairing-status reply decoded from JSON. Every property is nullable and defaults to
 * null, so a body with any subset of these keys, or none of them, still decodes.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PairingStatusResponse(
    @Json(name = "status") val status: String? = null,
    @Json(name = "token") val token: String? = null,
    @Json(name = "user_id") val userId: Int? = null,
    @Json(name = "display_name") val displayName: String? = null,
    @Json(name = "subscription_type") val subscriptionType: String? = null,
    @Json(name = "expires_in") val expiresIn: Int? = null,
    @Json(name = "user") val user: UserInfo? = null,
    @Json(name = "profiles") val profiles: List<UserProfileInfo>? = null
)
