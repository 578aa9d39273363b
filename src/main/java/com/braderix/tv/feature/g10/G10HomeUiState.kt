/*
 * Home screen state of content rows, which starts loading with no rows and no error.
 */
package com.braderix.tv.feature.g10

import com.braderix.tv.core.network.dto.G10ContentRow

data class G10HomeUiState(
    val isLoading: Boolean = true,
    val rows: List<G10ContentRow> = emptyList(),
    val error: String? = null
)
