package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Result of selecting a profile. `profile` is null when the response
 * carries no profile object.
 */
@JsonClass(generateAdapter = true)
data class SelectProfileResponse(
    @Json(name = "ok")      val ok: Boolean = true,
    @Json(name = "profile") val profile: UserProfileInfo? = null,
)
