/*
 * Shows a modal bottom sheet that edits a new or existing profile and layers three overlays on it:
 * a two-step PIN setup sheet, a password dialog that removes the PIN, and a delete confirmation.
 * ProfileEditorSheet owns the form and flow state as MutableState objects and passes them to
 * ProfileEditorSheetContent, so a write made there to the PIN or delete state decides which
 * overlay composes here. Each overlay appears only when the target is EditorTarget.Edit. PIN
 * changes run in a coroutine from the remembered scope and go through suspend helpers that call
 * the view model, then close the overlay and, on success, the editor.
 */
package com.braderix.mobile.feature.profiles

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.braderix.mobile.ui.components.PhonePinPad
import com.braderix.tv.core.network.dto.UserProfileInfo
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.feature.profiles.ProfileViewModel
import com.braderix.tv.feature.profiles.ProfilesUiState
import kotlinx.coroutines.launch

/**
 * Editor bottom sheet for creating or editing a profile, plus the PIN and delete flows.
 *
 *   - Set PIN     — two-step choose + verbatim confirm.
 *   - Remove PIN  — AlertDialog password challenge.
 *   - Delete      — confirmation AlertDialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileEditorSheet(
    target: EditorTarget,
    uiState: ProfilesUiState,
    viewModel: ProfileViewModel,
    onDismiss: () -> Unit,
) {
    // skipPartiallyExpanded makes the sheet open straight to full height instead of stopping at a
    // half-expanded state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // Null for any target that is not Edit, which is how the sheet tells create from edit; it also
    // gates every overlay below.
    val existing = (target as? EditorTarget.Edit)?.profile

    // These remember blocks have no keys, so they read the profile once, when the sheet enters
    // composition, and keep those values if target later changes.
    val name = remember { mutableStateOf(existing?.name ?: "") }
    // Prefers the stored avatar value, then the avatar id, then the first preset.
    val avatarKey = remember {
        mutableStateOf(existing?.avatarValue ?: (existing?.avatarId ?: ProfileViewModel.PRESET_IDS.first()))
    }
    val isKids = remember { mutableStateOf(existing?.isKids ?: false) }
    // A new profile, or one with no stored group, starts on the literal "7-12".
    val ageGroup = remember { mutableStateOf(existing?.kidsAgeGroup ?: "7-12") }
    val pinFlow = remember { mutableStateOf<PinFlow>(PinFlow.None) }
    // Delegated access to the same state object handed to the content below, so a write from
    // either side is seen by both.
    var pinSheet by pinFlow
    val deleteConfirm = remember { mutableStateOf(false) }
    var confirmDelete by deleteConfirm
    // Uses the ids from uiState.avatars when there are any; with an empty list it falls back to
    // the presets, so no loaded avatars gives PRESET_IDS.
    val avatarKeys = uiState.avatars.takeIf { it.isNotEmpty() }?.map { it.id } ?: ProfileViewModel.PRESET_IDS

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        modifier = Modifier.testTag("phone-profiles-editor"),
    ) {
        // Receives the state holders rather than their values, so edits made in the content land
        // in state remembered here and survive recomposition of this sheet.
        ProfileEditorSheetContent(
            editing = existing,
            viewModel = viewModel,
            onDismiss = onDismiss,
            uiState = uiState,
            name = name,
            presetIds = avatarKeys,
            avatarId = avatarKey,
            isKids = isKids,
            ageGroup = ageGroup,
            pinFlow = pinFlow,
            deleteConfirm = deleteConfirm,
        )
    }

    // Set with a null existing, as for a new profile, composes nothing, so a PIN can only be set
    // on a saved profile.
    if (pinSheet == PinFlow.Set && existing != null) {
        SetPinSheet(
            onDismiss = { pinSheet = PinFlow.None },
            onConfirmed = { pin ->
                scope.launch {
                    // Runs in the remembered scope, so it is cancelled if the editor leaves
                    // composition before the view model returns.
                    SavePinChange(viewModel, existing, pin, onDismiss) { pinSheet = PinFlow.None }
                }
            },
        )
    }

    // The password is remembered inside this branch, so it starts empty each time the dialog opens
    // and is dropped when the dialog closes.
    if (pinSheet == PinFlow.Remove && existing != null) {
        // Remove-PIN asks for the account password in a dialog rather than a PIN pad.
        var removePassword by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { pinSheet = PinFlow.None },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // Reads removePassword at click time; a false result keeps both the dialog
                        // and the typed password.
                        RemoveProfileWithPin(
                            viewModel, existing, onDismiss, removePassword,
                        ) { pinSheet = PinFlow.None }
                    }
                }) { Text("Remove") }
            },
            dismissButton = {
                TextButton(onClick = { pinSheet = PinFlow.None }) { Text("Cancel") }
            },
            title = { Text("Remove profile PIN") },
            text = {
                OutlinedTextField(
                    value = removePassword,
                    onValueChange = { removePassword = it },
                    label = { Text("Account password") },
                    visualTransformation = PasswordVisualTransformation(),
                    singleLine = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("phone-profiles-removepin-password"),
                    colors = ktimeFieldColors(),
                )
            },
        )
    }

    if (confirmDelete && existing != null) {
        // deleteProfile is called without waiting for any result, and the dialog and the editor
        // close straight after.
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.deleteProfile(existing.id)
                        confirmDelete = false
                        onDismiss()
                    },
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = MaterialTheme.colorScheme.error,
                    ),
                ) { Text("Delete") }
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete = false }) { Text("Cancel") }
            },
            title = { Text("Delete ${existing.name}?") },
            text = { Text("This profile's watch history will be removed.") },
        )
    }
}

/**
 * Collects a PIN twice on one pad: the first full entry is stored, the second must equal it
 * exactly, and only then is it passed to onConfirmed. A mismatch sends the flow back to the first
 * step with an error message, and dismissing the sheet calls onDismiss without confirming
 * anything.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SetPinSheet(
    onDismiss: () -> Unit,
    onConfirmed: (String) -> Unit,
) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    var step by remember { mutableStateOf(SetPinStep.Choose) }
    var first by remember { mutableStateOf("") }
    // The digits shown on the pad, cleared between steps so the confirm entry starts blank.
    var current by remember { mutableStateOf("") }
    // Set on a mismatch and cleared by the next digit change, so the message stays until the user
    // types again.
    var error by remember { mutableStateOf<String?>(null) }
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        modifier = Modifier.testTag("phone-profiles-editor-setpin-sheet"),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = if (step == SetPinStep.Choose) "Choose a PIN" else "Confirm your PIN",
                color = KtimeBrand.bone,
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(Modifier.height(24.dp))
            PhonePinPad(
                onComplete = { pin ->
                    if (step == SetPinStep.Choose) {
                        // For example, entering 1234 stores it in first and moves to confirm;
                        // entering 1234 again confirms, while 1243 falls to the else branch below.
                        first = pin; current = ""; step = SetPinStep.Confirm
                    } else if (pin == first) {
                        // The verbatim confirm match is the comparison.
                        onConfirmed(pin)
                    } else {
                        error = "PINs didn't match — start again"
                        // first is cleared too, so the retry chooses a fresh PIN instead of being
                        // compared with the old one.
                        first = ""; current = ""; step = SetPinStep.Choose
                    }
                },
                onPinChange = { v -> current = v; error = null },
                pin = current,
                error = error,
            )
            Spacer(Modifier.height(8.dp))
        }
    }
}

/**
 * Saves [pin] on [profile], then closes the PIN sheet through [closePinSheet]; on success the
 * editor closes too, so the saved message shows on the screen beneath.
 */
private suspend fun SavePinChange(
    viewModel: ProfileViewModel,
    profile: UserProfileInfo,
    pin: String,
    onDismiss: () -> Unit,
    closePinSheet: () -> Unit,
) {
    // The Boolean result tells whether the PIN was stored.
    val saved = viewModel.setProfilePin(profile.id, pin)
    // The PIN sheet closes on both outcomes; only a true result also closes the editor.
    closePinSheet()
    if (saved) onDismiss()
}

/**
 * Removes the PIN of [profile] with the account [password]; on success it closes the dialog
 * through [closeDialog] and the editor. A refused password leaves the dialog open for another try.
 */
private suspend fun RemoveProfileWithPin(
    viewModel: ProfileViewModel,
    profile: UserProfileInfo,
    onDismiss: () -> Unit,
    password: String,
    closeDialog: () -> Unit,
) {
    // Only a true result closes anything, dialog first and then the editor; on false the function
    // returns with nothing changed.
    if (viewModel.clearProfilePin(profile.id, password)) {
        closeDialog()
        onDismiss()
    }
}

/** Outlined text field colours in the brand palette. */
@Composable
fun ktimeFieldColors(): TextFieldColors = (OutlinedTextFieldDefaults.colors(
    focusedContainerColor = MaterialTheme.colorScheme.surfaceContainerHighest,
    unfocusedContainerColor = MaterialTheme.colorScheme.surfaceContainerHighest,
    focusedBorderColor = KtimeBrand.saffron,
    cursorColor = KtimeBrand.saffron,
))
