/*
 * Data class for one season: its number plus episodes, which default to empty when absent.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class G10Season(
    @Json(name = "season_number") val seasonNumber: Int,
    @Json(name = "episodes") val episodes: List<G10Episode> = emptyList(),
)
