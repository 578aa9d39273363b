/*
 * Request body holding an optional PIN, which Moshi reads and writes under "pin".
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivateProfileRequest(
    @Json(name = "pin") val pin: String? = null,
)
