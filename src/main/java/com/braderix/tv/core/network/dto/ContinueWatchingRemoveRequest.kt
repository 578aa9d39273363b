/*
 * Request body naming the content to drop from continue watching; source defaults to "content"
 * when omitted.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContinueWatchingRemoveRequest(
    @Json(name = "content_id") val contentId: Int,
    @Json(name = "source") val source: String = "content",
)
