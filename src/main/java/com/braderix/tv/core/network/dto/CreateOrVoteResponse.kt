/*
 * Holds the reply to a create-or-vote call: a request id, an action string and a vote count.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class CreateOrVoteResponse(
  @Json(name = "request_id")
  public val requestId: Int,
  @Json(name = "action")
  public val action: String,
  @Json(name = "vote_count")
  public val voteCount: Int,
)
