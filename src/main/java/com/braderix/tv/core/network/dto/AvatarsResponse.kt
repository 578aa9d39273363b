/*
 * Moshi-serialized wrapper for an avatars list that is empty when the key is absent.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AvatarsResponse(
    @Json(name = "avatars") val avatars: List<AvatarInfo> = emptyList(),
)
