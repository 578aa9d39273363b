/*
 * Immutable home screen state; its default instance is loading, with no rows, hero details, error,
 * cache flag or transient message.
 */
package com.braderix.tv.feature.home

import com.braderix.tv.core.network.dto.ContentRow

data class HomeUiState(
    val isLoading: Boolean = true,
    val rows: List<ContentRow> = emptyList(),
    val heroDescriptions: Map<Int, String> = emptyMap(),
    val heroDurations: Map<Int, Int?> = emptyMap(),
    val error: String? = null,
    val isFromCache: Boolean = false,
    val transientMessage: TransientMessage? = null
)
