/*
 * Holds one immutable snapshot of the detail screen: loading starts true, content and progress
 * stay null until fetched, and availability defaults to "available" beside the request-vote
 * fields.
 */
package com.braderix.tv.feature.detail

import com.braderix.tv.core.network.dto.ContentDetail
import com.braderix.tv.core.network.dto.WatchProgressResponse

data class DetailUiState(
    val isLoading: Boolean = true,
    val content: ContentDetail? = null,
    val isInWatchlist: Boolean = false,
    val watchProgress: WatchProgressResponse? = null,
    val error: String? = null,
    val availability: String = "available",
    /** Content request state. */
    val requestId: Int? = null,
    val requestVoteCount: Int = 0,
    val userHasVoted: Boolean = false,
    val isRequesting: Boolean = false,
)
