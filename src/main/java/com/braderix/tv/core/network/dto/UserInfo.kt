/*
 * Basic account identity; id and username are required, while displayName and subscriptionType are
 * optional and null when absent.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserInfo(
    @Json(name = "id") val id: Int,
    @Json(name = "username") val username: String,
    @Json(name = "display_name") val displayName: String? = null,
    @Json(name = "subscription_type") val subscriptionType: String? = null,
)
