/*
 * Holds an optional portal URL, read from "portal_url" and null when absent.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PortalResponse(
  @param:Json(name = "portal_url") val portalUrl: String? = null,
)
