/*
 * Request body with the account password under account_password.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClearPinRequest(
    @Json(name = "account_password") val accountPassword: String,
)
