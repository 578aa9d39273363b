/*
 * Lists the user's profiles, the active profile id and the profile limit; missing keys give an
 * empty list, a null id and a limit of 5.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfilesResponse(
  @param:Json(name = "profiles") val profiles: List<UserProfileInfo> = emptyList(),
  @param:Json(name = "active_profile_id") val activeProfileId: Int? = null,
  @param:Json(name = "max_profiles") val maxProfiles: Int = 5,
)
