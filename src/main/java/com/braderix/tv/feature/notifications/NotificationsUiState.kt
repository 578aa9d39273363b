package com.braderix.tv.feature.notifications

import com.braderix.tv.core.network.dto.NotificationItem

/**
 * Defaults describe an empty list before the first load.
 */
data class NotificationsUiState(
    val notifications: List<NotificationItem> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
)
