/*
 * Runs vote and content-request actions against KTimeApi and exposes their results as state flows.
 * vote sets an optimistic VoteState for a content id at once, then swaps in the server's answer,
 * or restores the caller's values on error. create sends a trimmed request and raises a counter on
 * success. Both post one-shot messages to snackbar, which the UI clears with consumeSnackbar.
 */
package com.braderix.mobile.feature.requests

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.ContentRequestCreate
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PhoneRequestActionsViewModel @Inject constructor(
    private val api: KTimeApi,
) : ViewModel() {

    /**
     * Overrides keyed by content id, for use over the caller's own vote data; entries are
     * replaced, never removed.
     */
    private val _voteOverrides = MutableStateFlow<Map<Int, VoteState>>(emptyMap())
    val voteOverrides = _voteOverrides.asStateFlow()

    private val _snackbar = MutableStateFlow<String?>(null)
    val snackbar = _snackbar.asStateFlow()

    /**
     * Rises by one per successful create; the number itself carries no other meaning.
     */
    private val _created = MutableStateFlow(0)
    val created = _created.asStateFlow()

    fun vote(contentId: Int, currentVoted: Boolean, currentCount: Int) {
        // Flips the vote and moves the count by one, floored at zero: (false, 3) gives (true, 4);
        // (true, 0) gives (false, 0).
        val optimistic =
            VoteState(!currentVoted, (currentCount + if (currentVoted) -1 else 1).coerceAtLeast(0))
        _voteOverrides.update { it + (contentId to optimistic) }

        viewModelScope.launch {
            try {
                val r = api.createOrVoteRequest(contentId)
                _voteOverrides.update {
                    // Any action other than "unvoted" counts as voted; the server's count replaces
                    // the optimistic one.
                    it + (contentId to VoteState(r.action != "unvoted", r.voteCount))
                }
            } catch (_: Exception) {
                // Revert to the pre-tap baseline on failure.
                _voteOverrides.update {
                    it + (contentId to VoteState(currentVoted, currentCount))
                }
                _snackbar.value = "Couldn't register your vote"
            }
        }
    }

    fun create(title: String, contentType: String, note: String) {
        viewModelScope.launch {
            try {
                api.createRequest(
                    ContentRequestCreate(
                        title = title.trim(),
                        contentType = contentType,
                        note = note.trim(),
                    ),
                )
                _snackbar.value = "Request sent — we'll add it with the next update"
                _created.update { it + 1 }
            } catch (_: Exception) {
                _snackbar.value = "Couldn't send your request"
            }
        }
    }

    fun consumeSnackbar() { _snackbar.value = null }
}
