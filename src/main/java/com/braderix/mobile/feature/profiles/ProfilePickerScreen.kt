/*
 * Shows a phone profile picker that switches the active profile, asking for a PIN only when
 * activation reports that one is required. ProfilePickerScreen holds the PIN-step state in
 * remembered MutableState holders and crossfades between PickerStep and PinStep based on whether a
 * profile is awaiting a PIN. Both steps send their taps through activateProfile, which calls the
 * view model in a coroutine and passes the ActivateResult to handleResult; handleResult writes
 * those same holders, and the screen recomposes from them. A lockout seconds value starts a
 * countdown effect that clears itself when it reaches zero.
 */
package com.braderix.mobile.feature.profiles

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braderix.mobile.navigation.LocalWindowSizeClass
import com.braderix.mobile.ui.components.PhonePinPad
import com.braderix.mobile.ui.components.shimmer
import com.braderix.tv.core.network.dto.UserProfileInfo
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.feature.profiles.ActivateResult
import com.braderix.tv.feature.profiles.ProfileViewModel
import com.braderix.tv.feature.profiles.ProfilesUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * "Who's watching?" — phone profile picker. Shows the profile tiles and a server-driven PIN step;
 * Manage is hidden while a Kids profile is active.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfilePickerScreen(
    onBack: () -> Unit,
    onSwitched: (profileName: String) -> Unit,
    onManageProfiles: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ProfileViewModel = hiltViewModel(),
) {
    // Profile list, active id, loading and error come from the view model, collected only while
    // the lifecycle is active.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }

    // Screen-local state is kept as MutableState objects, not delegated vals, so the holders can
    // be passed to activateProfile and written from its coroutine after the call returns.
    val pinProfile = remember { mutableStateOf<UserProfileInfo?>(null) }
    val pin = remember { mutableStateOf("") }
    val pinError = remember { mutableStateOf<String?>(null) }
    val lockedSec = remember { mutableStateOf<Int?>(null) }
    val busyProfileId = remember { mutableStateOf<Int?>(null) }
    val switchError = remember { mutableStateOf<String?>(null) }

    // The Unit key makes this load run once when the screen enters composition; Retry calls
    // loadProfiles again.
    LaunchedEffect(Unit) { viewModel.loadProfiles() }

    // If no profile matches activeProfileId, or that id is null, activeProfile is null and
    // kidsActive is false, so Manage stays visible.
    val activeProfile = uiState.profiles.firstOrNull { it.id == uiState.activeProfileId }
    val kidsActive = activeProfile?.isKids == true

    // PIN-lockout countdown.
    LaunchedEffect(lockedSec.value) {
        // Each write to lockedSec.value below changes this effect's key, so Compose restarts it
        // from the new value. The countdown still drops by one each second. For example, 3 becomes
        // 2, then 1, then 0, and reaching 0 sets null at once. A null value returns immediately. A
        // start of 0 skips the loop and clears the value.
        val start = lockedSec.value ?: return@LaunchedEffect
        var left = start
        while (left > 0) {
            delay(1_000)
            left--
            lockedSec.value = left
        }
        lockedSec.value = null
    }

    Scaffold(
        modifier = modifier
            .fillMaxSize()
            .testTag("phone-profiles-root"),
        topBar = {
            TopAppBar(
                title = { Text("Who's watching?") },
                navigationIcon = {
                    IconButton(
                        onClick = {
                            // Back from the PIN step returns to the picker; otherwise leave the screen.
                            if (pinProfile.value != null) {
                                // Clearing pinProfile switches AnimatedContent back to the picker.
                                // Resetting lockedSec to null stops any running countdown, so
                                // reopening the PIN step starts clean.
                                pinProfile.value = null
                                pin.value = ""
                                pinError.value = null
                                lockedSec.value = null
                            } else {
                                onBack()
                            }
                        },
                    ) {
                        // One button serves both steps, so its meaning follows pinProfile rather
                        // than a separate back handler.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
        containerColor = KtimeBrand.ink,
        content = { pad ->
            Box(Modifier.fillMaxSize().padding(pad)) {
                // The target state is the profile awaiting a PIN, so any change crossfades. During
                // the fade-out, the outgoing content still renders with its own captured
                // pinForProfile value.
                AnimatedContent(
                    targetState = pinProfile.value,
                    transitionSpec = { fadeIn() togetherWith fadeOut() },
                    label = "pickerStep",
                ) { pinForProfile ->
                    if (pinForProfile != null) {
                        // onSubmit stores the entered PIN and retries activation of the same
                        // profile with it. onPinChange clears the error so a stale "Incorrect PIN"
                        // disappears as soon as the user types.
                        PinStep(
                            info = pinForProfile,
                            pin = pin.value,
                            pinError = pinError.value,
                            lockedSec = lockedSec.value,
                            onPinChange = { v: String ->
                                pin.value = v
                                pinError.value = null
                            },
                            onSubmit = { v: String ->
                                pin.value = v
                                activateProfile(
                                    scope, viewModel, busyProfileId, pin, onSwitched,
                                    pinProfile, pinError, switchError, lockedSec, pinForProfile, v,
                                )
                            },
                        )
                    } else {
                        // A tile tap activates with a null PIN. The PIN step appears only if the
                        // result is PinRequired, so which profiles need a PIN comes from the
                        // activation result, not from this screen.
                        PickerStep(
                            state = uiState,
                            busyProfileId = busyProfileId.value,
                            isKids = kidsActive,
                            error = switchError.value,
                            onProfileClick = { info: UserProfileInfo ->
                                activateProfile(
                                    scope, viewModel, busyProfileId, pin, onSwitched,
                                    pinProfile, pinError, switchError, lockedSec, info, null,
                                )
                            },
                            onManage = onManageProfiles,
                            onRetry = { viewModel.loadProfiles() },
                        )
                    }
                }
            }
        },
    )
}

/**
 * Shared by both steps so the tap path and the PIN path apply results the same way. The holders it
 * receives must be the ones ProfilePickerScreen remembers, because the UI reads exactly those.
 */
fun activateProfile(
    scope: CoroutineScope,
    model: ProfileViewModel,
    busyProfileId: MutableState<Int?>,
    pin: MutableState<String>,
    onSwitched: (profileName: String) -> Unit,
    pinProfile: MutableState<UserProfileInfo?>,
    pinError: MutableState<String?>,
    switchError: MutableState<String?>,
    lockedSec: MutableState<Int?>,
    info: UserProfileInfo,
    pinValue: String?,
) {
    // This runs in the composition's coroutine scope, so the call is cancelled if the screen
    // leaves composition.
    scope.launch {
        // Marks the tapped tile as loading and clears any previous switch error before the call is
        // awaited.
        busyProfileId.value = info.id
        switchError.value = null
        val result = model.activateProfile(info, pinValue)
        handleResult(onSwitched, pinProfile, pin, pinError, lockedSec, switchError, info, result)
        // Reset only after handleResult has run, so the spinner stays up until the new state is
        // applied.
        busyProfileId.value = null
    }
}

/**
 * Maps each ActivateResult case to updates of the screen state. Success only reports the profile
 * name to the caller and leaves the PIN state untouched.
 */
private fun handleResult(
    onSwitched: (profileName: String) -> Unit,
    pinProfile: MutableState<UserProfileInfo?>,
    pin: MutableState<String>,
    pinError: MutableState<String?>,
    lockedSec: MutableState<Int?>,
    switchError: MutableState<String?>,
    info: UserProfileInfo,
    result: ActivateResult,
) {
    when (result) {
        is ActivateResult.Success -> onSwitched(info.name)
        is ActivateResult.PinRequired -> {
            // Opens the PIN step for this profile with an empty PIN, no error and no lockout.
            pinProfile.value = info
            pin.value = ""
            pinError.value = null
            lockedSec.value = null
        }
        is ActivateResult.PinInvalid -> {
            // The PIN step stays open; the pad is emptied for a fresh attempt and the message
            // shows under it.
            pin.value = ""
            pinError.value = "Incorrect PIN"
        }
        is ActivateResult.PinLocked -> {
            pin.value = ""
            pinError.value = null
            // A non-null value here keys the countdown effect in ProfilePickerScreen, which ticks
            // it down to null.
            lockedSec.value = result.retryAfterSec
        }
        is ActivateResult.Error -> {
            // Any error drops back to the picker, even from the PIN step, and the message appears
            // as the picker's inline error text.
            pinProfile.value = null
            switchError.value = result.message
        }
    }
}

// ── Step 2 — PIN entry ───────────────────────────────────────────────────────

@Composable
fun PinStep(
    info: UserProfileInfo,
    pin: String,
    pinError: String?,
    lockedSec: Int?,
    onPinChange: (String) -> Unit,
    onSubmit: (String) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // avatarValue is preferred, with avatarId as the fallback when it is null.
        ProfileAvatar(info.avatarValue ?: info.avatarId, 56.dp)
        Spacer(Modifier.height(12.dp))
        Text(
            "Enter PIN for ${info.name}",
            color = KtimeBrand.bone,
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(24.dp))
        // The pad reports completion through onComplete, which leads to activation with the
        // entered value. The lockout seconds and error come straight from the screen state.
        PhonePinPad(
            pin = pin,
            onPinChange = onPinChange,
            onComplete = onSubmit,
            error = pinError,
            lockedSeconds = lockedSec,
        )
    }
}

// ── Step 1 — picker grid ─────────────────────────────────────────────────────

@Composable
fun PickerStep(
    state: ProfilesUiState,
    busyProfileId: Int?,
    isKids: Boolean,
    error: String?,
    onProfileClick: (UserProfileInfo) -> Unit,
    onManage: () -> Unit,
    onRetry: () -> Unit,
) {
    val windowSizeClass = LocalWindowSizeClass.current
    // Compact width uses 72.dp tiles in a three-column grid. Wider windows use 96.dp tiles in one
    // centered row capped at 720.dp.
    val isCompactWidth = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact
    val tileSize = if (isCompactWidth) 72.dp else 96.dp

    // Initial load only — shimmer placeholder tiles. An activation error surfaces as the
    // inline error text below.
    if (state.isLoading && state.profiles.isEmpty()) {
        // Three placeholders are drawn. Padding of 36.dp on each side of an empty box gives a
        // width of 72.dp, which matches the fixed height, so the 36.dp corner radius makes each
        // one a circle.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp)
                .testTag("phone-profiles-shimmer"),
            horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top,
        ) {
            repeat(3) {
                Box(
                    modifier = Modifier
                        .height(72.dp)
                        .widthIn(min = 72.dp)
                        .clip(RoundedCornerShape(36.dp))
                        .shimmer()
                        .padding(36.dp),
                )
            }
        }
        // Returning early from the composable skips the error view, the grid and the Manage button
        // while the placeholders show.
        return
    }

    // Load failure with nothing to show — retry.
    if (state.error != null && state.profiles.isEmpty()) {
        // This view appears only when nothing was loaded. If profiles already exist, a load error
        // is not shown here and the grid stays.
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                state.error ?: "Couldn't load profiles",
                color = KtimeBrand.boneMute,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
                modifier = Modifier.testTag("phone-profiles-error"),
            )
            Spacer(Modifier.height(12.dp))
            // Retry calls loadProfiles again, the same path as the initial load.
            Button(onClick = onRetry) { Text("Retry") }
        }
        return
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
    ) {
        // This is the activation error from switchError, not state.error, so it can appear above a
        // loaded grid.
        if (error != null) {
            Text(
                error,
                color = KtimeBrand.pomegranate,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp)
                    .testTag("phone-profiles-error"),
            )
        }

        // The weight makes the tile area take the remaining height, which keeps Manage pinned at
        // the bottom of the column.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.Center,
        ) {
            if (isCompactWidth) {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    contentPadding = PaddingValues(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keying by id keeps each tile's identity when the list changes. Compose lazy
                    // grids require these keys to be unique, so duplicate ids would fail here.
                    items(
                        state.profiles,
                        key = { it.id },
                        contentType = { "profile" },
                    ) { profile ->
                        val isActive = state.activeProfileId != null && profile.id == state.activeProfileId
                        // A tile shows as current only when activeProfileId is set and equals its
                        // id. isLoading marks only the tile whose activation is in flight.
                        ProfileTile(
                            profile = profile,
                            isCurrent = isActive,
                            avatarSize = tileSize,
                            onClick = { onProfileClick(profile) },
                            modifier = Modifier,
                            isLoading = busyProfileId == profile.id,
                        )
                    }
                }
            } else {
                Row(
                    modifier = Modifier.widthIn(max = 720.dp).padding(24.dp),
                    horizontalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Unlike the grid, this row is not lazy, so every profile is composed at once
                    // side by side.
                    state.profiles.forEach { profile ->
                        val isActive = state.activeProfileId != null && profile.id == state.activeProfileId
                        ProfileTile(
                            profile = profile,
                            isCurrent = isActive,
                            avatarSize = tileSize,
                            onClick = { onProfileClick(profile) },
                            isLoading = busyProfileId == profile.id,
                        )
                    }
                }
            }
        }

        // Manage is hidden in kids mode.
        if (!isKids) {
            // Shown only when the active profile is not a Kids profile.
            TextButton(
                onClick = onManage,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp)
                    .testTag("phone-profiles-manage"),
            ) {
                Text("Manage profiles")
            }
        }
    }
}
