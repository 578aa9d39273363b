/*
 * Requests screen state: a loading flag, open and fulfilled request lists, and an optional error.
 */
package com.braderix.tv.feature.requests

import com.braderix.tv.core.network.dto.ContentRequestListItem

data class RequestsUiState(
    val isLoading: Boolean = true,
    val openRequests: List<ContentRequestListItem> = emptyList(),
    val fulfilledRequests: List<ContentRequestListItem> = emptyList(),
    val error: String? = null,
)
