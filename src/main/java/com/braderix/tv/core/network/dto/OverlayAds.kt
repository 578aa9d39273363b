/*
 * Models a JSON object of overlay ads: two optional single ads and three lists that default to
 * empty.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OverlayAds(
    @Json(name = "corner_badge") val cornerBadge: Ad? = null,
    @Json(name = "watermark") val watermark: Ad? = null,
    @Json(name = "text_crawl") val textCrawl: List<Ad> = emptyList(),
    @Json(name = "text_banner") val textBanner: List<Ad> = emptyList(),
    @Json(name = "lower_third") val lowerThird: List<Ad> = emptyList(),
) {
    /**
     * Returns corner badge, watermark, then each list in order; absent single ads are skipped, so
     * an empty object yields an empty list.
     */
    fun toList(): List<Ad> = buildList {
        cornerBadge?.let { add(it) }
        watermark?.let { add(it) }
        addAll(textCrawl)
        addAll(textBanner)
        addAll(lowerThird)
    }
}
