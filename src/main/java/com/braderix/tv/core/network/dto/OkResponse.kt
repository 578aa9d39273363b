package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** 응답 {"ok": true}. */
@JsonClass(generateAdapter = true)
data class OkResponse(
    @Json(name = "ok") val ok: Boolean,
    // 응답에 따라 추가 키가 올 수 있음
    @Json(name = "message") val message: String? = null,
    @Json(name = "new_stream_url") val newStreamUrl: String? = null,
)
