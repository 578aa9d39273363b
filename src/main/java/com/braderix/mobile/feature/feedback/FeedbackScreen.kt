/*
 * Feedback screen that holds the chosen topic and the message as saveable state, works out whether
 * sending is allowed, and passes that state with the view model to FeedbackScreenContent inside a
 * Scaffold with a back bar. FeedbackScreenContent(...) returns a function, which is then applied
 * to the Scaffold's content padding.
 */
package com.braderix.mobile.feature.feedback

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.feature.feedback.FeedbackViewModel

/** A feedback topic: [value] is the category sent to the server, [title] the chip label. */
internal data class FeedbackTopic(val value: String, val title: String)

/** Topic chips, in display order. "other" needs a message. */
internal val TOPICS: List<FeedbackTopic> = listOf(
    FeedbackTopic("bug", "Bug"),
    FeedbackTopic("playback", "Playback"),
    FeedbackTopic("idea", "Idea"),
    FeedbackTopic("other", "Other"),
)

/**
 * Send feedback on a topic with an optional message (required for "other"). The body is
 * [FeedbackScreenContent].
 */
@Composable
fun FeedbackScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: FeedbackViewModel = hiltViewModel(),
) {
    /**
     * Kept as a State object rather than delegated, so the content reads the current value itself.
     */
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    /**
     * Holds a FeedbackTopic.value such as "bug", not the chip title. It starts at "other", so
     * sending is blocked until a message is typed or another topic is picked.
     */
    val topic = rememberSaveable { mutableStateOf("other") }
    val message = rememberSaveable { mutableStateOf("") }
    /**
     * For example, topic "other" with message "   " is blank, so canSend is false; topic "bug"
     * with an empty message gives canSend true.
     */
    val otherNeedsMessage = topic.value == "other" && message.value.isBlank()
    val canSend = !otherNeedsMessage

    /**
     * The Scaffold's content padding is forwarded to the content, so the body clears the top bar.
     */
    Scaffold(
        modifier = modifier.fillMaxSize().testTag("phone-feedback-root"),
        containerColor = KtimeBrand.ink,
        topBar = {
            TopAppBar(
                title = { Text("Feedback") },
                navigationIcon = {
                    IconButton(onClick = onBack, modifier = Modifier.testTag("phone-feedback-back")) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = KtimeBrand.ink),
            )
        },
    ) { padding ->
        FeedbackScreenContent(
            message = message,
            otherNeedsMessage = otherNeedsMessage,
            onBack = onBack,
            uiState = uiState,
            viewModel = viewModel,
            topic = topic,
            canSend = canSend,
        )(padding)
    }
}
