/*
 * Represents one content request row as Moshi decodes it from snake_case keys. Only id and title
 * must be present. Other absent keys fall back to an empty string, "open", zero, false or null,
 * and the two content ids may be null.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContentRequestListItem(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String,
    @Json(name = "content_type") val contentType: String = "",
    @Json(name = "content_id") val contentId: Int? = null,
    @Json(name = "note") val note: String = "",
    @Json(name = "status") val status: String = "open",
    @Json(name = "vote_count") val voteCount: Int = 0,
    @Json(name = "user_voted") val userVoted: Boolean = false,
    @Json(name = "created_by_username") val createdByUsername: String = "",
    @Json(name = "created_at") val createdAt: String = "",
    @Json(name = "fulfilled_content_id") val fulfilledContentId: Int? = null,
)
