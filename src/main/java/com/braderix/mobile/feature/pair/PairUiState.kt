package com.braderix.mobile.feature.pair

sealed interface PairUiState {
    /** Initial state before scanning starts. */
    data object Intro : PairUiState

    /** Waiting for a scanned or typed code. */
    data object Scanning : PairUiState

    /** Approve request in flight. */
    data object Approving : PairUiState

    /** Approve call completed successfully. */
    data object Success : PairUiState

    /** Approve failed for the given [PairErrorKind]. */
    data class Failed(val kind: PairErrorKind) : PairUiState
}
