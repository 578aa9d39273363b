package com.braderix.tv.feature.feedback

/**
 * duplicate comes from the server response, set alongside submitted.
 */
data class FeedbackUiState(
    val isSubmitting: Boolean = false,
    val submitted: Boolean = false,
    val duplicate: Boolean = false,
    val error: String? = null,
    /** Captured context that goes out with the next submit. Set via
     *  FeedbackViewModel.setContext. */
    val context: Map<String, Any?> = emptyMap(),
)
