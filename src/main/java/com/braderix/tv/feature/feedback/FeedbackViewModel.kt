/*
 * Sends user feedback through KTimeApi and exposes progress as a StateFlow of FeedbackUiState.
 * Callers set context with setContext, then call submit, which sends the stored context map with
 * the payload. Submit ignores calls while a request is in flight, and reset clears the outcome
 * flags but keeps the context for the next submission.
 */
package com.braderix.tv.feature.feedback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.FeedbackCreate
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class FeedbackViewModel @Inject constructor(
    private val api: KTimeApi,
) : ViewModel() {

    private val _uiState = MutableStateFlow(FeedbackUiState())
    val uiState: StateFlow<FeedbackUiState> = _uiState.asStateFlow()

    /**
     * Capture context that goes out with the next submit. Pass nulls for
     * fields you don't have.
     */
    fun setContext(
        channelId: Int? = null,
        contentId: Int? = null,
        errorCode: String? = null,
        appVersion: String? = null,
        client: String = "android_tv",
    ) {
        // Only non-null ids and non-blank strings are added, so absent fields are left out instead
        // of sent as null. For example, setContext(channelId = 5, errorCode = " ") yields
        // {channel_id=5, client=android_tv}.
        val c = mutableMapOf<String, Any?>()
        channelId?.let { c["channel_id"] = it }
        contentId?.let { c["content_id"] = it }
        errorCode?.takeIf { it.isNotBlank() }?.let { c["error_code"] = it }
        appVersion?.takeIf { it.isNotBlank() }?.let { c["app_version"] = it }
        c["client"] = client
        // Replaces the whole map, so keys from an earlier call that are not passed again are
        // dropped.
        _uiState.update { it.copy(context = c) }
    }

    fun submit(category: String, message: String?) {
        // Drops a repeat call while a request is running; both the success and failure branches
        // clear the flag.
        if (_uiState.value.isSubmitting) return
        _uiState.update { it.copy(isSubmitting = true, error = null) }
        viewModelScope.launch {
            try {
                // Blank messages become null, and context is read when the coroutine runs.
                val payload = FeedbackCreate(
                    category = category,
                    message = message?.takeIf { it.isNotBlank() },
                    context = _uiState.value.context,
                )
                val res = api.submitFeedback(payload)
                _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        submitted = true,
                        duplicate = res.duplicate,
                    )
                }
            } catch (e: Exception) {
                // Any exception ends the attempt with its message, or fallback text when that is
                // null; submitted keeps its prior value.
                _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        error = e.message ?: "Couldn't send. Try again later.",
                    )
                }
            }
        }
    }

    fun reset() {
        // Starts from a fresh default state and carries over only context.
        _uiState.update { FeedbackUiState(context = it.context) }
    }
}
