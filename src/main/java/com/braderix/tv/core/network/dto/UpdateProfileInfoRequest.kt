/*
 * Profile update body where every field is nullable and defaults to null, so a request can carry
 * any subset of the name, avatar, kids and preset values.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateProfileInfoRequest(
    @Json(name = "name") val name: String? = null,
    @Json(name = "avatar_id") val avatarId: String? = null,
    @Json(name = "avatar_type") val avatarType: String? = null,
    @Json(name = "preset_value") val presetValue: String? = null,
    @Json(name = "is_kids") val isKids: Boolean? = null,
    @Json(name = "kids_age_group") val kidsAgeGroup: String? = null,
)
