/*
 * Immutable snapshot of the subscription screen; the defaults describe the loading state, with
 * nothing loaded and no error.
 */
package com.braderix.tv.feature.subscription

import com.braderix.tv.core.network.dto.Plan
import com.braderix.tv.core.network.dto.SubscriptionStatus

data class SubscriptionUiState(
    val isLoading: Boolean = true,
    val status: SubscriptionStatus? = null,
    val plans: List<Plan> = emptyList(),
    val error: String? = null,
    val qrUrl: String? = null,
)
