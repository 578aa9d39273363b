/*
 * Request body for creating a profile. Name, avatar_id and avatar_value must be given, while
 * avatar_kind, is_kids and kids_age_group fall back to defaults when omitted.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class CreateProfileRequest(
  @Json(name = "name")
  public val name: String,
  @Json(name = "avatar_id")
  public val avatarId: String,
  @Json(name = "avatar_kind")
  public val avatarKind: String = "preset",
  @Json(name = "avatar_value")
  public val avatarValue: String,
  @Json(name = "is_kids")
  public val isKids: Boolean = false,
  @Json(name = "kids_age_group")
  public val kidsAgeGroup: String? = null,
)
