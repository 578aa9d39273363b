/*
 * Carries an item's editorial texts, each optional and null when absent, plus an optional list of
 * question-and-answer pairs; keys such as cast_note map to camelCase properties.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Editorial(
    @Json(name = "lede") val lede: String? = null,
    @Json(name = "synopsis") val synopsis: String? = null,
    @Json(name = "review") val review: String? = null,
    @Json(name = "cast_note") val castNote: String? = null,
    @Json(name = "context_note") val contextNote: String? = null,
    @Json(name = "watch_note") val watchNote: String? = null,
    @Json(name = "faqs") val faqs: List<EditorialFaq>? = null,
)
