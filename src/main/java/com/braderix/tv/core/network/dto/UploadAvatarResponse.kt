/*
 * Upload result carrying an optional avatar URL, null when absent.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadAvatarResponse(
    @Json(name = "avatar_url") val avatarUrl: String? = null,
)
