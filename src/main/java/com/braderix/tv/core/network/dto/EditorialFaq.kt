/*
 * One question-and-answer pair, read from the short keys q and a.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EditorialFaq(
    @Json(name = "q") val q: String? = null,
    @Json(name = "a") val a: String? = null,
)
