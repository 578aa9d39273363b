/*
 * One entry of the profiles list in LoginResponse. id and name have no defaults, avatarId defaults
 * to an empty string and the other three avatar fields to null. The three flags default to false
 * and kidsAgeGroup to "kids".
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserProfileInfo(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String,
    @Json(name = "avatar_id") val avatarId: String = "",
    @Json(name = "avatar_kind") val avatarKind: String? = null,
    @Json(name = "avatar_value") val avatarValue: String? = null,
    @Json(name = "avatar_url") val avatarUrl: String? = null,
    @Json(name = "is_kids") val isKids: Boolean = false,
    @Json(name = "kids_age_group") val kidsAgeGroup: String = "kids",
    @Json(name = "has_pin") val hasPin: Boolean = false,
    @Json(name = "is_owner") val isOwner: Boolean = false,
)
