/*
 * Renders the body of the profile add/edit sheet as a scrolling column, and every form value lives
 * in MutableState objects owned by the caller, which the controls read and write directly. Edits
 * stay in those states until Save hands them to saveProfile. That function chooses between create
 * and update by whether a profile is being edited, then calls onDismiss. The PIN and delete
 * buttons only change pinFlow or deleteConfirm, so whatever observes those states does the actual
 * work.
 */
package com.braderix.mobile.feature.profiles

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.braderix.mobile.feature.kids.KIDS_AGE_GROUPS
import com.braderix.tv.core.network.dto.UserProfileInfo
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.feature.profiles.ProfileViewModel
import com.braderix.tv.feature.profiles.ProfilesUiState

/**
 * The editor sheet's body.
 *
 * Save persists via [ProfileViewModel.createProfile]/[ProfileViewModel.updateProfile]
 * and then dismisses the sheet. Set/Remove PIN and Delete only open their
 * dialogs (see ProfileEditorSheet.kt).
 */
@Composable
internal fun ColumnScope.ProfileEditorSheetContent(
    editing: UserProfileInfo?,
    viewModel: ProfileViewModel,
    onDismiss: () -> Unit,
    uiState: ProfilesUiState,
    name: MutableState<String>,
    presetIds: List<String>,
    avatarId: MutableState<String>,
    isKids: MutableState<Boolean>,
    ageGroup: MutableState<String>,
    pinFlow: MutableState<PinFlow>,
    deleteConfirm: MutableState<Boolean>,
) {
    // The column scrolls because its height grows with the age-group chips and with the buttons
    // that appear only in edit mode.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = if (editing == null) "Add profile" else "Edit profile",
            style = MaterialTheme.typography.titleLarge,
            color = KtimeBrand.bone,
            modifier = Modifier.padding(bottom = 16.dp),
        )

        // Any change that would make the name longer than 30 characters is dropped and the old
        // value is kept, so a paste that would give 35 characters is ignored rather than cut
        // short.
        OutlinedTextField(
            value = name.value,
            onValueChange = { if (it.length <= 30) name.value = it },
            label = { Text("Profile name") },
            singleLine = true,
            colors = ktimeFieldColors(),
            modifier =
                Modifier
                    .fillMaxWidth()
                    .testTag("phone-profiles-editor-name"),
        )

        Spacer(Modifier.height(16.dp))
        Text(text = "Avatar", style = MaterialTheme.typography.labelLarge, color = KtimeBrand.boneMute)
        Spacer(Modifier.height(8.dp))
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each preset id gets one chip, in list order. A chip shows as selected only when its
            // id equals avatarId.value, so if avatarId holds a value not in presetIds, no chip is
            // outlined.
            presetIds.forEach { id ->
                PresetAvatarChips(id, avatarId)
            }
        }

        Spacer(Modifier.height(16.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Kids profile",
                style = MaterialTheme.typography.bodyLarge,
                color = KtimeBrand.bone,
                modifier = Modifier.weight(1f),
            )
            Switch(
                checked = isKids.value,
                onCheckedChange = { isKids.value = it },
                modifier = Modifier.testTag("phone-profiles-editor-kids"),
            )
        }
        // Turning the switch off hides the chips but leaves ageGroup unchanged. saveProfile still
        // sends that value when creating a profile, but when updating it sends the age group only
        // while isKids is true.
        if (isKids.value) {
            Spacer(Modifier.height(8.dp))
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                AgeGroupChips(ageGroup)
            }
        }

        Spacer(Modifier.height(24.dp))
        // Save stays disabled while the name is empty or only whitespace, such as "  ".
        // saveProfile trims the name, so "  Ann " is sent as "Ann".
        Button(
            onClick =
                {
                    saveProfile(
                        info = editing,
                        model = viewModel,
                        onDismiss = onDismiss,
                        name = name,
                        avatarId = avatarId,
                        isKids = isKids,
                        ageGroup = ageGroup,
                    )
                },
            enabled = name.value.isNotBlank(),
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .testTag("phone-profiles-editor-save"),
        ) { Text("Save") }

        // PIN and delete controls exist only for a profile that is already stored; a new profile
        // has none of them.
        if (editing != null) {
            Spacer(Modifier.height(16.dp))
            // When a PIN exists, both Change and Set use PinFlow.Set, and Remove is added beside
            // them. Without a PIN, Set is the only choice.
            if (editing.hasPin) {
                OutlinedButton(
                    onClick = { pinFlow.value = PinFlow.Set },
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .testTag("phone-profiles-editor-setpin"),
                ) { Text("Change PIN") }
                Spacer(Modifier.height(8.dp))
                OutlinedButton(
                    onClick = { pinFlow.value = PinFlow.Remove },
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .testTag("phone-profiles-editor-removepin"),
                ) { Text("Remove PIN") }
            } else {
                OutlinedButton(
                    onClick = { pinFlow.value = PinFlow.Set },
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .testTag("phone-profiles-editor-setpin"),
                ) { Text("Set PIN") }
            }
            // Delete is offered only for a profile that is not the owner, and only while uiState
            // lists more than one profile. For example, with a single profile the button never
            // appears.
            if (!editing.isOwner && uiState.profiles.size > 1) {
                Spacer(Modifier.height(16.dp))
                TextButton(
                    onClick = { deleteConfirm.value = true },
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .testTag("phone-profiles-editor-delete"),
                    colors =
                        ButtonDefaults.textButtonColors(
                            contentColor = MaterialTheme.colorScheme.error,
                        ),
                ) { Text("Delete profile") }
            }
        }

        Spacer(Modifier.height(16.dp))
    }
}

/** One avatar choice; tapping it makes [id] the chosen avatar. */
@Composable
private fun PresetAvatarChips(id: String, avatarId: MutableState<String>) {
    val selected = avatarId.value == id
    // clip comes before clickable, so the touch area and ripple stay inside the circle. An
    // unselected chip still draws its border, but in a transparent colour.
    ProfileAvatar(
        avatarId = id,
        size = 48.dp,
        modifier = Modifier
            .border(2.dp, if (selected) KtimeBrand.saffronHi else Color.Transparent, CircleShape)
            .clip(CircleShape)
            .clickable { avatarId.value = id }
            .testTag("phone-profiles-editor-avatar-$id"),
    )
}

/** The kids age groups as chips; the chosen one is [ageGroup]. */
@Composable
private fun AgeGroupChips(ageGroup: MutableState<String>) {
    // Selection and writes use g.wire, so ageGroup holds the wire form of the group; g.label is
    // only the text shown on the chip.
    KIDS_AGE_GROUPS.forEach { g ->
        FilterChip(
            selected = ageGroup.value == g.wire,
            onClick = { ageGroup.value = g.wire },
            label = { Text(g.label) },
            modifier = Modifier.testTag("phone-profiles-editor-age-${g.testTagSuffix}"),
        )
    }
}

/**
 * Sends the form to the view model and then closes the sheet. Creating sends every field as it is,
 * while updating sends the profile id plus only the fields that changed.
 */
private fun saveProfile(
    info: UserProfileInfo?,
    model: ProfileViewModel,
    onDismiss: () -> Unit,
    name: MutableState<String>,
    avatarId: MutableState<String>,
    isKids: MutableState<Boolean>,
    ageGroup: MutableState<String>,
) {
    // A null info means the sheet was opened to add a profile, so every current value is passed to
    // createProfile.
    if (info == null) {
        model.createProfile(
            name = name.value.trim(),
            avatarId = avatarId.value,
            isKids = isKids.value,
            kidsAgeGroup = ageGroup.value,
        )
    } else {
        // Only fields that differ from the stored profile are sent; unchanged ones are null.
        val newName = name.value.trim().takeIf { it != info.name }
        val storedAvatar = avatarId.value
        // The stored avatar is avatarValue when it is present and avatarId otherwise. For example,
        // if avatarValue is "a", avatarId is "b" and the user chose "a", the avatar counts as
        // unchanged and null is sent.
        val existingAvatar = info.avatarValue ?: info.avatarId
        val newAvatar = storedAvatar.takeIf { it != existingAvatar }
        val newIsKids = isKids.value.takeIf { it != info.isKids }
        // The age group is sent only if the profile is still a kids profile after the edit and the
        // group differs from the stored one. If the user picks a new group but then turns kids
        // off, isKids false is sent with a null age group.
        val newAgeGroup = ageGroup.value.takeIf { isKids.value && it != info.kidsAgeGroup }
        model.updateProfile(
            profileId = info.id,
            name = newName,
            avatarId = newAvatar,
            isKids = newIsKids,
            kidsAgeGroup = newAgeGroup,
        )
    }
    // onDismiss runs in both branches right after the view-model call returns, without checking
    // whether the save succeeded.
    onDismiss()
}
