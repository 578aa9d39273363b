/*
 * Detail screen state; isLoading defaults to true, so a fresh instance reads as loading.
 */
package com.braderix.tv.feature.g10

import com.braderix.tv.core.network.dto.G10DetailResponse

data class G10DetailUiState(
    val isLoading: Boolean = true,
    val detail: G10DetailResponse? = null,
    val error: String? = null
)
