/*
 * Holds the MAC address sent in a PIN request, under the mac_address key.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PinRequestBody(@Json(name = "mac_address") val macAddress: String)
