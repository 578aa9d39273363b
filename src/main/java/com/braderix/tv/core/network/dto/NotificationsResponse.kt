package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 알림 목록 응답.
 */
@JsonClass(generateAdapter = true)
data class NotificationsResponse(
    @Json(name = "notifications") val notifications: List<NotificationItem> = emptyList(),
)
