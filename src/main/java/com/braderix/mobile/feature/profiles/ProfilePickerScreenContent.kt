/*
 * Shows either the PIN entry step or the profile grid, depending on whether a current profile is
 * given, and sends both steps to activateProfile. The caller owns every MutableState holder: pin
 * text, PIN error, lockout seconds, busy profile id, switch error and pending PIN profile.
 * activateProfile writes its results into these holders, and that recomposes this content. The
 * grid starts activation with a null PIN. The PIN step passes the entered text for current.
 */
package com.braderix.mobile.feature.profiles

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.braderix.tv.core.network.dto.UserProfileInfo
import com.braderix.tv.feature.profiles.ProfileViewModel
import com.braderix.tv.feature.profiles.ProfilesUiState
import kotlinx.coroutines.CoroutineScope

// Content of the picker's AnimatedContent: the PIN step while a profile is
// waiting for its PIN, otherwise the profile grid.
@Composable
internal fun ProfilePickerScreenContent(
    animatedContentScope: AnimatedContentScope,
    current: UserProfileInfo?,
    scope: CoroutineScope,
    onSwitched: (String) -> Unit,
    viewModel: ProfileViewModel,
    isKids: Boolean,
    onManageProfiles: () -> Unit,
    pin: MutableState<String>,
    pinError: MutableState<String?>,
    lockedSec: MutableState<Int?>,
    busyProfileId: MutableState<Int?>,
    switchError: MutableState<String?>,
    pinProfile: MutableState<UserProfileInfo?>,
    uiState: State<ProfilesUiState>,
): Unit {
    // A null current always shows the grid, so the pin, error and lockout states are read only in
    // the PIN branch.
    if (current != null) {
        // PIN step for the selected profile.
        val enteredPin = pin.value
        // Reading the .value of these states during composition subscribes this content to them,
        // so PinStep redraws when activateProfile sets an error or a lockout.
        val pinErr = pinError.value
        // The lockout seconds are passed to PinStep unchanged, including null.
        val locked = lockedSec.value
        PinStep(
            current,
            enteredPin,
            pinErr,
            locked,
            remember {
                { value: String ->
                    pin.value = value
                    // Any edit to the PIN clears the last PIN error, so an old message does not
                    // stay next to new input.
                    pinError.value = null
                }
            },
            remember(scope, onSwitched, viewModel, current) {
                { entered: String ->
                    activateProfile(
                        scope,
                        viewModel,
                        busyProfileId,
                        pin,
                        onSwitched,
                        pinProfile,
                        pinError,
                        switchError,
                        lockedSec,
                        current,
                        entered,
                    )
                }
            },
        )
    } else {
        // Profile grid; a pick is ignored while another switch is in progress.
        PickerStep(
            uiState.value,
            busyProfileId.value,
            isKids,
            switchError.value,
            remember(scope, onSwitched, viewModel) {
                { profile: UserProfileInfo ->
                    if (busyProfileId.value == null) {
                        // busyProfileId is read when the tap happens, not when the lambda was
                        // composed, so a tap during a running switch is dropped.
                        activateProfile(
                            scope,
                            viewModel,
                            busyProfileId,
                            pin,
                            onSwitched,
                            pinProfile,
                            pinError,
                            switchError,
                            lockedSec,
                            profile,
                            null,
                        )
                    }
                }
            },
            onManageProfiles,
            remember(viewModel) { { viewModel.loadProfiles() } },
        )
    }
}
