/*
 * Holds a content request's vote tally and status as decoded by Moshi; only id is required, and
 * absent keys take defaults.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContentRequestInfo(
    @Json(name = "id") val id: Int,
    @Json(name = "vote_count") val voteCount: Int = 0,
    @Json(name = "user_voted") val userVoted: Boolean = false,
    @Json(name = "status") val status: String = "open",
    @Json(name = "created_at") val createdAt: String? = null,
)
