/*
 * Account profile details. id and username are non-null with no defaults, and maxDevices defaults
 * to 1. The email, subscription and timestamp fields are nullable without defaults, so readers of
 * this class must handle null.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserProfile(
    @Json(name = "id") val id: Int,
    @Json(name = "username") val username: String,
    @Json(name = "email") val email: String?,
    @Json(name = "display_name") val displayName: String?,
    @Json(name = "subscription_type") val subscriptionType: String?,
    @Json(name = "subscription_expires") val subscriptionExpires: String?,
    @Json(name = "max_devices") val maxDevices: Int = 1,
    @Json(name = "created_at") val createdAt: String?,
    @Json(name = "last_login") val lastLogin: String?,
)
