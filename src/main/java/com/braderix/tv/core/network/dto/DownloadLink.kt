/*
 * Holds a download entry's quality and URL, both optional and null when absent.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DownloadLink(
    @Json(name = "quality") val quality: String? = null,
    @Json(name = "url") val url: String? = null,
)
