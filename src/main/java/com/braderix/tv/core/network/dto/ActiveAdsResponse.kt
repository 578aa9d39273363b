/*
 * Ad sets for playback: an optional overlay, plus preroll, midroll and postroll lists that default
 * to empty when absent.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActiveAdsResponse(
    @Json(name = "overlay") val overlay: OverlayAds? = null,
    @Json(name = "preroll") val preroll: List<Ad> = emptyList(),
    @Json(name = "midroll") val midroll: List<Ad> = emptyList(),
    @Json(name = "postroll") val postroll: List<Ad> = emptyList(),
)
