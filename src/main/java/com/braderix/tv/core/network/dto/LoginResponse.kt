/*
 * Login result with a required token and user and an optional profiles list, null when absent.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginResponse(
    @Json(name = "token") val token: String,
    @Json(name = "user") val user: UserInfo,
    @Json(name = "profiles") val profiles: List<UserProfileInfo>? = null,
)
