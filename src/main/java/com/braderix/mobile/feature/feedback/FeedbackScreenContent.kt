/*
 * Renders the body of a feedback form: a row of topic chips, a message field limited to 500
 * characters with a live counter, an optional error card, and either a Send button or a
 * confirmation with a Done button. The topic and message live in MutableState objects owned by the
 * caller, so chip taps and typing write straight back to them. Submission state comes from
 * uiState, and Send hands the current topic and message to the view model. canSend and
 * otherNeedsMessage are plain vals, so they change only when a new instance is built.
 */
package com.braderix.mobile.feature.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.braderix.mobile.feature.profiles.ktimeFieldColors
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.feature.feedback.FeedbackUiState
import com.braderix.tv.feature.feedback.FeedbackViewModel

// Scaffold body of the feedback screen: topic chips, message field and submit/done actions.
internal class FeedbackScreenContent(
    private val message: MutableState<String>,
    private val otherNeedsMessage: Boolean,
    private val onBack: () -> Unit,
    private val uiState: State<FeedbackUiState>,
    private val viewModel: FeedbackViewModel,
    private val topic: MutableState<String>,
    private val canSend: Boolean,
) {
    /**
     * The invoke operator lets a created instance be passed wherever a composable taking the
     * scaffold's PaddingValues is expected.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The Box applies the scaffold insets and pins the column to the top centre, so on wide
        // screens the column sits centred.
        Box(
          modifier = Modifier.fillMaxSize().padding(paddingValues),
          contentAlignment = Alignment.TopCenter,
        ) {
          // widthIn caps the width before fillMaxWidth runs, so the column fills the width only up
          // to 560dp. On a 400dp phone it is 400dp wide; on a 900dp tablet it is 560dp.
          Column(
            modifier = Modifier
                .widthIn(max = 560.dp)
                .fillMaxWidth()
                .padding(16.dp),
          ) {
            Text(text = "Tell us what went wrong", style = MaterialTheme.typography.titleLarge, color = KtimeBrand.bone)
            Text(
              text = "or what we should build next · نظر شما",
              style = MaterialTheme.typography.bodyMedium,
              color = KtimeBrand.boneMute,
            )
            Spacer(modifier = Modifier.height(16.dp))
            Row(
              modifier = Modifier.fillMaxWidth(),
              horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
              for (item in TOPICS) {
                // A chip counts as selected when its value equals topic.value, so at most one chip
                // looks selected if the values in TOPICS are distinct.
                FilterChip(
                  selected = topic.value == item.value,
                  onClick = {
                    topic.value = item.value
                  },
                  label = @Composable {
                    // The test tag on this chip is built from the topic's value, so a topic with
                    // value x gets the tag "phone-feedback-chip-x".
                    Text(text = item.title)
                  },
                  modifier = Modifier
                      .height(40.dp)
                      .testTag(
                        tag = "phone-feedback-chip-" + item.value,
                      ),
                  colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = KtimeBrand.saffron,
                    selectedLabelColor = KtimeBrand.ink,
                  ),
                )
              }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // The limit rejects the whole edit rather than cutting it down. With 498 characters
            // typed, pasting 5 more gives 503, so nothing changes and the field keeps its 498
            // characters.
            OutlinedTextField(
              value = message.value,
              onValueChange = {
                val newMessage = it
                if (newMessage.length <= 500) {
                  message.value = newMessage
                }
              },
              modifier = Modifier
                  .fillMaxWidth()
                  .testTag("phone-feedback-message"),
              label = @Composable {
                // Both the label wording and the error tint follow the caller's otherNeedsMessage
                // flag. The field shows as an error even before the user types anything.
                Text(text = if (otherNeedsMessage) "Message (required)" else "Message (optional)")
              },
              isError = otherNeedsMessage,
              minLines = 4,
              maxLines = 6,
              colors = ktimeFieldColors(),
            )
            // The counter reads the same state as the field. In the case above it shows "498 /
            // 500".
            Text(
              text = message.value.length.toString() + " / 500",
              style = MaterialTheme.typography.labelSmall,
              color = KtimeBrand.boneFade,
              modifier = Modifier
                  .align(alignment = Alignment.End)
                  .padding(top = 4.dp)
                  .testTag("phone-feedback-counter"),
            )
            // The error is read into a local val so it can be smart-cast to non-null inside the
            // card.
            val error = uiState.value.error
            if (error != null) {
              Spacer(modifier = Modifier.height(8.dp))
              Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("phone-feedback-error"),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer),
              ) {
                Text(
                  text = error,
                  color = MaterialTheme.colorScheme.onErrorContainer,
                  style = MaterialTheme.typography.bodyMedium,
                  modifier = Modifier.padding(12.dp),
                )
              }
            }
            Spacer(modifier = Modifier.height(20.dp))
            // Either flag replaces the Send button with the confirmation. When both flags are
            // true, the duplicate wording wins.
            if (uiState.value.submitted || uiState.value.duplicate) {
              Text(
                text = if (uiState.value.duplicate) {
                    "Already on it — thanks for the second flag."
                  } else {
                    "Sent. We're on it."
                  },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("phone-feedback-success"),
                style = MaterialTheme.typography.titleMedium,
                color = KtimeBrand.saffronHi,
                textAlign = TextAlign.Center,
              )
              Spacer(modifier = Modifier.height(12.dp))
              // Done only calls the caller's onBack and never touches the view model or the
              // entered text.
              Button(
                onClick = onBack,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .testTag("phone-feedback-done"),
                content = @Composable {
                  Text(text = "Done")
                },
              )
            } else {
              // When an error is showing, one click calls reset() and then submit(). A message
              // that is empty or only whitespace, such as "   ", is sent as null.
              Button(
                onClick = {
                  val previousError = uiState.value.error
                  if (previousError != null) {
                    viewModel.reset()
                  }
                  viewModel.submit(
                    topic.value,
                    message.value.ifBlank { null },
                  )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .testTag("phone-feedback-submit"),
                enabled = canSend,
                colors = ButtonDefaults.buttonColors(containerColor = KtimeBrand.saffron, contentColor = KtimeBrand.ink),
                content = @Composable {
                  // The spinner is added in front of the label while isSubmitting is true. Whether
                  // the button is enabled depends only on canSend, not on isSubmitting.
                  if (uiState.value.isSubmitting) {
                    CircularProgressIndicator(modifier = Modifier.padding(end = 8.dp))
                  }
                  Text(text = "Send")
                },
              )
            }
          }
        }
    }
}
