/*
 * Moshi-serialized ad tracking body: ad id, event name, optional content id, and a device string
 * defaulting to "androidtv".
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdTrackRequest(
    @Json(name = "ad_id") val adId: Int,
    @Json(name = "event") val event: String,
    @Json(name = "content_id") val contentId: Int? = null,
    @Json(name = "device") val device: String = "androidtv",
)
