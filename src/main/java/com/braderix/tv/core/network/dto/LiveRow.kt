/*
 * Describes one keyed, titled row of live channels; every field has a default, so any of them may
 * be absent from the JSON.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveRow(
    @Json(name = "key") val key: String = "",
    @Json(name = "title") val title: String = "",
    @Json(name = "title_fa") val titleFa: String = "",
    @Json(name = "channels") val channels: List<LiveChannel> = emptyList(),
    @Json(name = "total") val total: Int = 0,
)
