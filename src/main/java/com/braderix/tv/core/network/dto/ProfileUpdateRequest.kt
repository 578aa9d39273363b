/*
 * Carries an optional display name and email, sent as "display_name" and "email"; each is null
 * unless given.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfileUpdateRequest(
  @param:Json(name = "display_name") val displayName: String? = null,
  @param:Json(name = "email") val email: String? = null,
)
