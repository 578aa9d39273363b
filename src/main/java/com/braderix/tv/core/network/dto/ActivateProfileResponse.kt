/*
 * Reply to profile activation: a success flag that defaults to true, an optional token and an
 * optional profile.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivateProfileResponse(
    @Json(name = "ok") val ok: Boolean = true,
    @Json(name = "token") val token: String? = null,
    @Json(name = "profile") val profile: UserProfileInfo? = null,
)
