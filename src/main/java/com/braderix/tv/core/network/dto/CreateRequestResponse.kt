/*
 * Reply after creating a request: a required id and a message with a default when absent.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class CreateRequestResponse(
  @Json(name = "id")
  public val id: Int,
  @Json(name = "message")
  public val message: String = "",
)
