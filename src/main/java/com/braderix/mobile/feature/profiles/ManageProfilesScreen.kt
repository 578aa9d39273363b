/*
 * Shows the account's profiles as a scrolling list with an edit button on each row, and opens an
 * editor sheet to edit one or to add a new one. ManageProfilesScreen reads ProfileViewModel's
 * uiState, starts loading when it enters composition, and turns success or error messages into
 * snackbars. The local editorTarget state links the list and the sheet: an Edit or Add tap sets
 * it, and the sheet's dismiss clears it. ManageRow draws one profile, and ChipText draws the small
 * flag labels inside that row.
 */
package com.braderix.mobile.feature.profiles

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braderix.tv.core.network.dto.UserProfileInfo
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.feature.profiles.ProfileViewModel

/**
 * Manage Profiles screen. Top app bar with back arrow; below it, a
 * vertical scroll list of per-profile rows (avatar + name + Kids/PIN/Owner chips
 * + an edit affordance). Tapping a row's edit affordance opens the ProfileEditor
 * bottom sheet. When the account is below `maxProfiles`, an "Add profile" row
 * sits at the bottom. Errors/success surface as a Material snackbar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ManageProfilesScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: ProfileViewModel = hiltViewModel(),
) {
    val state by model.uiState.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }

    // The Unit key runs both loads once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.loadProfiles(); model.loadAvatars() }

    // Currently-edited profile (null = none). New profile = EditorTarget.New.
    var editorTarget by remember { mutableStateOf<EditorTarget?>(null) }

    // The effect restarts whenever either key changes, so a new message starts a new snackbar. A
    // success message takes priority, so if both are set only the success text is shown.
    LaunchedEffect(state.successMessage, state.error) {
        val msg = state.successMessage ?: state.error
        if (msg != null) {
            // showSnackbar suspends until the snackbar is dismissed or times out, so clearMessages
            // runs only after the message has been shown.
            snackbar.showSnackbar(msg)
            model.clearMessages()
        }
    }

    // The Scaffold padding is applied before the scroll and the horizontal insets, so the list
    // starts below the top bar.
    Scaffold(
        modifier = modifier.fillMaxSize().testTag("phone-profiles-manage-root"),
        topBar = {
            TopAppBar(
                title = { Text("Manage Profiles") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = KtimeBrand.ink),
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
        containerColor = KtimeBrand.ink,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            for (p in state.profiles) {
                // A for-loop variable is a new val on each pass, so each row's lambda captures its
                // own profile.
                ManageRow(p, onEdit = { editorTarget = EditorTarget.Edit(p) })
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            }
            Spacer(Modifier.height(16.dp))
            // With maxProfiles 5, five profiles show the limit text and four show the Add row. If
            // maxProfiles is 0, the limit text appears even when the list is empty.
            if (state.profiles.size >= state.maxProfiles) {
                Text(
                    text = "Profile limit reached (${state.maxProfiles} per account)",
                    color = KtimeBrand.boneMute,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(vertical = 12.dp),
                )
            } else {
                // clickable comes before padding, so the tap area includes the 8dp vertical
                // padding. The 56dp minimum height keeps the row easy to tap.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 56.dp)
                        .clickable { editorTarget = EditorTarget.New }
                        .padding(vertical = 8.dp)
                        .testTag("phone-profiles-manage-add"),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The 40dp circle matches the avatar size in ManageRow, so the Add icon lines
                    // up with the avatars above it.
                    Surface(
                        modifier = Modifier.size(40.dp),
                        shape = CircleShape,
                        color = KtimeBrand.ink,
                        border = BorderStroke(1.5.dp, KtimeBrand.saffron),
                    ) {
                        Box(contentAlignment = Alignment.Center, modifier = Modifier.padding(0.dp)) {
                            Icon(Icons.Filled.Add, contentDescription = "Add", tint = KtimeBrand.saffron)
                        }
                    }
                    Spacer(Modifier.width(12.dp))
                    Text(
                        text = "Add profile",
                        color = KtimeBrand.saffron,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
            // Bottom space so the last row does not sit flush against the edge of the scroll area.
            Spacer(Modifier.height(24.dp))
        }
    }

    // The sheet is in composition only while editorTarget is non-null. Clearing it in onDismiss
    // removes the sheet. The sheet gets the same model and state as the list.
    editorTarget?.let { target ->
        ProfileEditorSheet(
            target = target,
            uiState = state,
            viewModel = model,
            onDismiss = { editorTarget = null },
        )
    }
}

/**
 * One profile row: avatar, name with flag chips, and a trailing edit button that calls onEdit.
 * Only the button is clickable, not the whole row.
 */
@Composable
private fun ManageRow(
    profile: UserProfileInfo,
    onEdit: () -> Unit,
) {
    // heightIn comes before padding, so the 64dp minimum includes the 16dp of vertical padding and
    // leaves at least 48dp for content. The test tag includes profile.id, so each row gets its own
    // tag.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .padding(vertical = 8.dp)
            .testTag("phone-profiles-manage-row-${profile.id}"),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // avatarValue is used when present, and avatarId is the fallback when it is null.
        ProfileAvatar(profile.avatarValue ?: profile.avatarId, size = 40.dp)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the name column the leftover width, so the edit button stays at the end
        // and long names are cut off with an ellipsis.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = profile.name,
                color = KtimeBrand.bone,
                style = MaterialTheme.typography.bodyLarge,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Chips appear in the order Kids, PIN, Owner. When all three flags are false, this row
            // is empty.
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (profile.isKids) ChipText("Kids")
                if (profile.hasPin) ChipText("PIN")
                if (profile.isOwner) ChipText("Owner")
            }
        }
        // 48dp gives the edit icon a full-size touch target.
        IconButton(
            onClick = onEdit,
            modifier = Modifier.size(48.dp),
        ) {
            // The profile name is part of the content description, so screen readers can tell the
            // edit buttons apart.
            Icon(
                Icons.Outlined.Edit,
                contentDescription = "Edit ${profile.name}",
                tint = KtimeBrand.boneMute,
            )
        }
    }
}

/**
 * Small rounded label used for a row's profile flags. The text is padded inside a tinted surface.
 */
@Composable
private fun ChipText(label: String) {
    Surface(
        shape = MaterialTheme.shapes.extraSmall,
        color = MaterialTheme.colorScheme.surfaceContainerHighest,
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            style = MaterialTheme.typography.labelSmall,
            color = KtimeBrand.saffronHi,
        )
    }
}
