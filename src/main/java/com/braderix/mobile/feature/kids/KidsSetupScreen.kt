/*
 * Runs a three-step kids PIN setup on the phone: the user enters a four-digit PIN, enters it again
 * to confirm, then picks an age group and submits both to KidsViewModel.setupPin. The current
 * step, the first PIN and the chosen age group are kept in saveable state. The digits being typed
 * and the local error are kept in plain remembered state. The view model's uiState supplies the
 * loading flag that disables submission, a pinError shown when there is no local error, and a
 * success flag that leads to onSetupDone.
 */
package com.braderix.mobile.feature.kids

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braderix.mobile.ui.components.PhonePinPad
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.feature.kids.KidsViewModel

/**
 * Phone kids-PIN setup.
 *
 *   step 1: PIN entry (4 digits, PhonePinPad)
 *   step 2: PIN confirm
 *   step 3: age-group picker
 *
 * On success, calls [onSetupDone].
 */
@Composable
fun KidsSetupScreen(
    onSetupDone: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: KidsViewModel = hiltViewModel(),
) {
    // uiState supplies success, pinError and isLoading. Collecting with the lifecycle means
    // updates stop while the screen is not at least started.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // step, firstPin and selectedAgeGroup survive configuration change and process recreation
    // through rememberSaveable, so a rotation on the Age step still submits the PIN entered
    // earlier.
    var step by rememberSaveable { mutableStateOf(SetupStep.Pin) }
    var firstPin by rememberSaveable { mutableStateOf("") }
    // The digits being typed and localError use plain remember, so they reset to empty and null
    // when the activity is recreated; only a completed first PIN is kept.
    var pinEntry by remember { mutableStateOf("") }
    var confirmEntry by remember { mutableStateOf("") }
    // Defaults to the second entry of KIDS_AGE_GROUPS, so that list needs at least two entries or
    // first composition throws. Selection is tracked by the wire value, not the label.
    var selectedAgeGroup by rememberSaveable { mutableStateOf(KIDS_AGE_GROUPS[1].wire) }
    var localError by remember { mutableStateOf<String?>(null) }

    // Keyed on state.success, so it reruns only when the flag changes. The flag is reset before
    // onSetupDone is called, so a later recomposition, or a return to a screen sharing this view
    // model, does not navigate a second time.
    LaunchedEffect(state.success) {
        if (state.success) {
            viewModel.resetSuccess()
            onSetupDone()
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(KtimeBrand.ink)
            .testTag("phone-kidssetup-root"),
        contentAlignment = Alignment.TopCenter,
    ) {
        // The content column is capped at 480dp and centred by the Box, so it does not stretch
        // across wide screens.
        Column(
            modifier =
                Modifier
                    .widthIn(max = 480.dp)
                    .fillMaxWidth()
                    .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The top bar holds only the back button, whose action depends on the current step.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(
                    onClick = {
                        when (step) {
                            SetupStep.Pin -> onBack()
                            SetupStep.Confirm -> {
                                confirmEntry = ""
                                localError = null
                                step = SetupStep.Pin
                            }
                            SetupStep.Age -> onBack()
                        }
                    },
                    modifier = Modifier.testTag("phone-kidssetup-back"),
                ) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Back",
                        tint = KtimeBrand.bone,
                    )
                }
            }

            // The error card below this spacer shows the local mismatch message first and falls
            // back to the view model's pinError. It appears only when one of the two is non-null.
            Spacer(Modifier.height(8.dp))

            (localError ?: state.pinError)?.let { error ->
                Card(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(bottom = 12.dp)
                            .testTag("phone-kidssetup-error"),
                    colors =
                        CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.errorContainer,
                        ),
                ) {
                    Text(
                        text = error,
                        modifier = Modifier.padding(12.dp),
                        color = MaterialTheme.colorScheme.onErrorContainer,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }

            when (step) {
                SetupStep.Pin -> {
                    Text(
                        text = "Choose a kids PIN",
                        color = KtimeBrand.bone,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleLarge,
                    )
                    Spacer(Modifier.height(24.dp))
                    // On completion the first PIN is stored and the pad is cleared before moving
                    // on, so the Confirm pad starts empty. Typing any digit clears localError,
                    // which is how a mismatch message disappears once the user starts again.
                    PhonePinPad(
                        pin = pinEntry,
                        onPinChange = { pinEntry = it; localError = null },
                        onComplete = {
                            firstPin = it
                            pinEntry = ""
                            step = SetupStep.Confirm
                        },
                        modifier = Modifier.testTag("phone-kidssetup-step-pin"),
                        length = 4,
                    )
                }

                SetupStep.Confirm -> {
                    Text(
                        text = "Confirm PIN",
                        color = KtimeBrand.bone,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleLarge,
                    )
                    Spacer(Modifier.height(24.dp))
                    PhonePinPad(
                        pin = confirmEntry,
                        onPinChange = { confirmEntry = it; localError = null },
                        onComplete = {
                            if (it == firstPin) {
                                // On a match the confirmation pad is cleared and the flow advances
                                // to Age, with firstPin still holding the PIN to submit.
                                confirmEntry = ""
                                step = SetupStep.Age
                            } else {
                                // On a mismatch both PINs are discarded and the flow restarts at
                                // Pin, where this message stays visible until the next digit is
                                // typed. For example, entering 1234 then 1243 returns to an empty
                                // Pin pad showing this error.
                                localError = "PINs didn't match — start over"
                                confirmEntry = ""
                                firstPin = ""
                                step = SetupStep.Pin
                            }
                        },
                        modifier = Modifier.testTag("phone-kidssetup-step-confirm"),
                        length = 4,
                        error = localError,
                    )
                }

                SetupStep.Age -> {
                    // Kids age-group picker.
                    Column(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .testTag("phone-kidssetup-step-age"),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = "Who's watching?",
                            color = KtimeBrand.bone,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.titleLarge,
                        )
                        Spacer(Modifier.height(16.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Each chip has weight 1f, so the row's width is split equally among
                            // all age groups. Tapping a chip only records its wire value, and a
                            // chip shows as selected when its wire equals selectedAgeGroup.
                            KIDS_AGE_GROUPS.forEach { ag ->
                                val selected = selectedAgeGroup == ag.wire
                                FilterChip(
                                    selected = selected,
                                    onClick = { selectedAgeGroup = ag.wire },
                                    label = { Text(ag.label) },
                                    modifier =
                                        Modifier
                                            .weight(1f)
                                            .height(48.dp)
                                            .testTag("phone-kidssetup-age-${ag.testTagSuffix}"),
                                    colors =
                                        FilterChipDefaults.filterChipColors(
                                            selectedContainerColor = KidsPurple,
                                            selectedLabelColor = KtimeBrand.bone,
                                        ),
                                )
                            }
                        }
                        Spacer(Modifier.height(8.dp))
                        Text(
                            text = "You can change this later",
                            color = KtimeBrand.boneFade,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        Spacer(Modifier.height(24.dp))
                        // Submits firstPin with the chosen wire value. The button is disabled
                        // while state.isLoading is true, which blocks repeat taps during a
                        // request. The outcome comes back through uiState: success drives the
                        // effect above, and a pinError appears in the error card.
                        Button(
                            onClick = {
                                viewModel.setupPin(
                                    pin = firstPin,
                                    ageGroup = selectedAgeGroup,
                                )
                            },
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .height(52.dp)
                                    .testTag("phone-kidssetup-start"),
                            enabled = !state.isLoading,
                            colors =
                                ButtonDefaults.buttonColors(
                                    containerColor = KidsPurple,
                                    contentColor = KtimeBrand.bone,
                                ),
                        ) {
                            Text("Let's Go", style = MaterialTheme.typography.titleMedium)
                        }
                    }
                }
            }
        }
    }
}
