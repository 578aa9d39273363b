/*
 * Shows a bottom sheet that the user cannot dismiss, lists the given profiles in a grid, and
 * activates the tapped profile through the view model. If activation reports that a PIN is needed,
 * the sheet switches in place to a PIN pad. The remembered variables below hold state shared by
 * the local activate function, the lock countdown effect and the two UI branches. A tile tap calls
 * activate with no PIN, and the result updates that state. Recomposition then shows either the
 * grid or the PIN pad, and a completed PIN calls activate again. onActivated is called only for a
 * Success result.
 */
package com.braderix.mobile.feature.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import com.braderix.mobile.feature.profiles.ProfileAvatar
import com.braderix.mobile.feature.profiles.ProfileTile
import com.braderix.mobile.ui.components.PhonePinPad
import com.braderix.tv.core.network.dto.UserProfileInfo
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.feature.profiles.ActivateResult
import com.braderix.tv.feature.profiles.ProfileViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Forced bottom sheet of device profiles shown after login. Tapping a profile activates it via
 * [ProfileViewModel.activateProfile]; a profile that needs a PIN is entered with the inline
 * [PhonePinPad] at the top of the sheet.
 *
 * [onActivated] fires once a profile has been activated.
 */
@Composable
fun ProfileSelectionSheet(
    profiles: List<UserProfileInfo>,
    onActivated: () -> Unit,
    viewModel: ProfileViewModel = hiltViewModel(),
) {
    // skipPartiallyExpanded opens the sheet straight to full height, with no half-height resting
    // state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Activation coroutines run in this composition-bound scope, so they are cancelled if the
    // sheet leaves composition.
    val scope = rememberCoroutineScope()

    /** Profile awaiting PIN entry; drives the in-sheet PIN entry state. */
    var pinProfile by remember { mutableStateOf<UserProfileInfo?>(null) }
    // pin holds the digits typed so far and is cleared after every PIN-related result.
    var pin by remember { mutableStateOf("") }
    var pinError by remember { mutableStateOf<String?>(null) }
    // lockedSeconds is non-null only while a lock is active, and the pad receives it to show the
    // remaining time.
    var lockedSeconds by remember { mutableStateOf<Int?>(null) }
    // busyProfileId marks the tile that shows a loading state and blocks taps on all tiles while
    // it is set.
    var busyProfileId by remember { mutableStateOf<Int?>(null) }

    // Tick down the lock countdown.
    LaunchedEffect(lockedSeconds) {
        // Each write to lockedSeconds changes this effect's key, which restarts the effect, so
        // each run does one decrement. For example, with 3 the runs go 3→2, 2→1, 1→0; at 0 the
        // loop is empty and the value becomes null, which ends the countdown.
        val s = lockedSeconds ?: return@LaunchedEffect
        for (i in s downTo 1) {
            delay(1_000)
            lockedSeconds = i - 1
        }
        lockedSeconds = null
    }

    // Both the grid tiles (with null) and the PIN pad (with the entered digits) call this.
    fun activate(profile: UserProfileInfo, withPin: String?) {
        scope.launch {
            busyProfileId = profile.id
            when (val r = viewModel.activateProfile(profile, withPin)) {
                is ActivateResult.Success -> onActivated()
                is ActivateResult.PinRequired -> {
                    // Setting pinProfile switches the sheet to the PIN branch, and the old input,
                    // error and lock are reset.
                    pinProfile = profile; pin = ""; pinError = null; lockedSeconds = null
                }
                is ActivateResult.PinInvalid -> { pin = ""; pinError = "Incorrect PIN" }
                is ActivateResult.PinLocked -> { pin = ""; pinError = null; lockedSeconds = r.retryAfterSec }
                is ActivateResult.Error -> { pinProfile = null; pinError = r.message }
            }
            // This runs after every result branch, Success included, and re-enables taps.
            busyProfileId = null
        }
    }

    // Forced sheet: dismiss requests are ignored.
    ModalBottomSheet(
        onDismissRequest = {},
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        modifier = Modifier.testTag("phone-login-profile-sheet"),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 16.dp, vertical = 8.dp),
        ) {
            // The state is copied to a local so the smart cast to non-null works. The onComplete
            // lambda captures this copy, so it activates the profile that was displayed.
            val pendingPin = pinProfile
            if (pendingPin != null) {
                // PIN entry — inline pad.
                Text(
                    text = "Enter PIN for ${pendingPin.name}",
                    style = MaterialTheme.typography.titleMedium,
                    color = KtimeBrand.bone,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                )
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // avatarValue is used when present; otherwise avatarId is used.
                        ProfileAvatar(pendingPin.avatarValue ?: pendingPin.avatarId, size = 56.dp)
                        Spacer(Modifier.height(16.dp))
                        PhonePinPad(
                            pin = pin,
                            onPinChange = { pin = it; pinError = null },
                            onComplete = { entered -> activate(pendingPin, entered) },
                            error = pinError,
                            lockedSeconds = lockedSeconds,
                            modifier = Modifier.testTag("phone-login-profile-pin"),
                        )
                    }
                }
            } else {
                Text(
                    text = "Who's watching?",
                    style = MaterialTheme.typography.titleLarge,
                    color = KtimeBrand.bone,
                    modifier = Modifier.padding(bottom = 12.dp),
                )
                // In this branch pinError is shown only when an Error result has sent the sheet
                // back to the grid.
                pinError?.let { message ->
                    Text(
                        text = message,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier.padding(bottom = 12.dp),
                    )
                }
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Profile ids are the item keys, so they must be unique; LazyVerticalGrid
                    // throws on duplicate keys.
                    items(profiles, key = { it.id }, contentType = { "profile" }) { profile ->
                        val busy = busyProfileId == profile.id
                        Box(modifier = Modifier.testTag("phone-login-profile-item-${profile.id}"), contentAlignment = Alignment.Center) {
                            ProfileTile(
                                profile = profile,
                                isCurrent = false,
                                avatarSize = 64.dp,
                                onClick = { if (busyProfileId == null) activate(profile, null) },
                                isLoading = busy,
                            )
                        }
                    }
                }
                // Adds bottom spacing below the grid inside the navigation-bar padding.
                Spacer(Modifier.height(8.dp))
            }
        }
    }
}
