/*
 * A bottom sheet that lets the user quick-enable Kids mode, pick an age group behind a PIN, or
 * change the kids PIN, with the nullable string `mode` choosing which panel is shown. Every action
 * goes through the shared KidsViewModel, and results come back only through its uiState:
 * `success`, `pinError` and `ageGroup`. The sheet's effect consumes `success` except while `mode`
 * is "changepin", when KidsChangePinFlow consumes the verifyPin result itself. `onEnabled` runs
 * only when a success arrives while the quick-enable flag is still set.
 */
package com.braderix.mobile.feature.kids

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braderix.mobile.ui.components.PhonePinPad
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.feature.kids.KidsUiState
import com.braderix.tv.feature.kids.KidsViewModel
import kotlin.text.removePrefix
import kotlin.text.startsWith

/**
 * Bottom sheet for managing Kids mode: a one-tap "enable" shortcut, age-group
 * change and change-PIN.
 *
 * Change-PIN is three steps (current -> new -> confirm)
 */
@Composable
fun KidsManageSheet(
    onDismiss: () -> Unit,
    onEnabled: () -> Unit,
    viewModel: KidsViewModel,
) {
    // One collected state feeds both the chip selection and the PIN pad's error, so a ViewModel
    // update recomposes the whole sheet.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Skip the partially-expanded state so the sheet opens fully expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // null = menu, "age:<group>" = entering PIN to change age, "changepin" = change flow.
    var mode by remember { mutableStateOf<String?>(null) }
    // The age-group PIN pad's digits; every menu action that opens a panel clears them, so digits
    // from an earlier attempt never prefill the pad.
    var pin by remember { mutableStateOf("") }
    // Set by the quick-enable button; onEnabled fires only once that request succeeds.
    var enableRequested by remember { mutableStateOf(false) }

    // Consume a success result and, if it came from quick-enable, report onEnabled.
    LaunchedEffect(uiState.success, mode) {
        // The effect is keyed on `mode` as well as `success`. After a successful setupPin,
        // KidsChangePinFlow calls onDone, and `mode` becomes null. The effect then reruns with
        // `success` still true and resets it here, while `enableRequested` is false.
        if (uiState.success) {
            // changepin handles its own success results.
            if (mode == "changepin") return@LaunchedEffect
            // Success is reset before onEnabled runs, so a rerun of this effect cannot report the
            // same result twice.
            viewModel.resetSuccess()

            // Gated onEnabled: only the quick-enable's confirmed activation
            if (enableRequested) {
                // The flag is cleared first, so only the quick-enable request that set it can
                // trigger onEnabled; the chip and change-PIN buttons also clear it.
                enableRequested = false
                onEnabled()
            }
        }
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        modifier = Modifier.testTag("phone-kids-manage-sheet"),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text("Kids mode", color = KtimeBrand.bone, style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(4.dp))
            // Bilingual subtitle.
            Text("Only kid-friendly movies and shows, on every device on this account · فقط محتوای مناسب کودکان", color = KtimeBrand.boneMute, style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(20.dp))

            // A null `mode` shows the menu; any other value replaces the menu with a PIN panel
            // inside the same sheet.
            if (mode == null) {
                Button(
                    onClick = {
                        enableRequested = true
                        viewModel.quickEnable()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .testTag("phone-kids-quick-enable"),
                    colors = ButtonDefaults.buttonColors(containerColor = KidsPurple, contentColor = KtimeBrand.bone),
                ) { Text("Enable with the default PIN 0000") }
                Spacer(Modifier.height(16.dp))
                Text("Age group", color = KtimeBrand.bone, style = MaterialTheme.typography.titleSmall)
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    // A chip is shown selected when its `wire` matches uiState.ageGroup. Tapping a
                    // chip does not change the age group; it opens the PIN panel with mode
                    // "age:<wire>".
                    KIDS_AGE_GROUPS.forEach { g ->
                        FilterChip(
                            selected = uiState.ageGroup == g.wire,
                            onClick = { pin = ""; enableRequested = false; mode = "age:${g.wire}" },
                            label = { KidsAgeGroupChipDot(g) },
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp)
                                .testTag("phone-kids-sheet-age-${g.testTagSuffix}"),
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = KidsPurple,
                                selectedLabelColor = KtimeBrand.bone,
                            ),
                        )
                    }
                }
                Spacer(Modifier.height(12.dp))
                TextButton(
                    onClick = { pin = ""; enableRequested = false; mode = "changepin" },
                    modifier = Modifier.testTag("phone-kids-changepin"),
                ) { Text("Change the kids PIN") }
                Spacer(Modifier.height(16.dp))
            } else {
                // The `!!` holds because this branch runs only when `mode` is non-null. The
                // delegated var is copied to a local because the compiler cannot smart-cast a
                // delegated property.
                val m = mode!!
                if (m.startsWith("age:")) {
                    // With mode "age:x", `group` becomes "x", the same `wire` value the chip put
                    // in.
                    val group = m.removePrefix("age:")
                    Text("Enter the kids PIN", color = KtimeBrand.bone, style = MaterialTheme.typography.titleSmall)
                    Spacer(Modifier.height(16.dp))
                    // On the fourth digit, onComplete sends the group and PIN to changeAgeGroup
                    // and returns to the menu at once, without waiting for the result. Typing
                    // after an error clears `pinError`.
                    PhonePinPad(
                        pin = pin,
                        onPinChange = { pin = it; if (uiState.pinError != null) viewModel.clearError() },
                        onComplete = { viewModel.changeAgeGroup(group, it); mode = null },
                        length = 4,
                        error = uiState.pinError,
                    )
                    Spacer(Modifier.height(8.dp))
                    // Cancel clears the digits as well, so the next chip tap starts with an empty
                    // pad.
                    TextButton(onClick = { mode = null; pin = "" }) { Text("Cancel") }
                } else {
                    // Each other non-null mode opens the change-PIN flow; onDone sets `mode` back
                    // to null, which also triggers the success cleanup above.
                    KidsChangePinFlow(viewModel = viewModel, onDone = { mode = null })
                }
            }
        }
    }
}

/** A chip label: a small dot in the label's colour, then the age group's name. */
@Composable
private fun KidsAgeGroupChipDot(group: KidsAgeGroup) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The dot takes LocalContentColor, so it follows the chip's label colour, which switches
        // to bone when the chip is selected.
        Box(Modifier.size(6.dp).background(LocalContentColor.current, CircleShape))
        Spacer(Modifier.width(6.dp))
        Text(group.label)
    }
}

/** Change the kids PIN: current -> new -> confirm. */
@Composable
private fun KidsChangePinFlow(viewModel: KidsViewModel, onDone: () -> Unit) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The flow moves from "current" to "new" to "confirm". A mismatched confirmation sends it back
    // from "confirm" to "new".
    var step by remember { mutableStateOf("current") } // current | new | confirm
    var newPin by remember { mutableStateOf("") }
    var pin by remember { mutableStateOf("") }
    // Set once the current PIN has been verified.
    var verified by remember { mutableStateOf(false) }

    // This effect is keyed only on `success`. While the step is "current", a success means
    // verifyPin passed and is consumed here. At "confirm" it calls onDone without resetting, and
    // the sheet's rerun effect does the reset.
    LaunchedEffect(uiState.success) {
        // Step 1 (verifyPin) success -> advance. Step 3 (setupPin) success -> done.
        if (uiState.success && step == "current") {
            // verifyPin succeeded — consume and move to new-PIN step.
            viewModel.resetSuccess()
            verified = true
            pin = ""
            step = "new"
        } else if (uiState.success && step == "confirm") {
            onDone()
        }
    }
    // The `else` branch covers "confirm", the only other step value.
    val title = when (step) { "current" -> "Current PIN"; "new" -> "Choose a new PIN"; else -> "Confirm new PIN" }
    Text(title, color = KtimeBrand.bone, style = MaterialTheme.typography.titleSmall)
    Spacer(Modifier.height(16.dp))
    // On completion, "current" sends the PIN to verifyPin and waits for the effect to advance,
    // while "new" stores the PIN and clears the pad. At "confirm", a matching PIN is saved with
    // the current age group. For example, 1234 then 1243 returns to "new" with an empty pad.
    PhonePinPad(
        pin = pin,
        onPinChange = { pin = it; if (uiState.pinError != null) viewModel.clearError() },
        onComplete = {
            if (step == "current") viewModel.verifyPin(it)
            else if (step == "new") { newPin = it; pin = ""; step = "confirm" }
            else if (it == newPin) viewModel.setupPin(it, uiState.ageGroup)
            else { pin = ""; step = "new" }
        },
        length = 4,
        error = uiState.pinError,
    )
    Spacer(Modifier.height(8.dp))
    // Cancel can be pressed at any step. Once `mode` is null, this composable leaves composition
    // and its remembered step and PINs are dropped, so the next visit starts at "current".
    TextButton(onClick = onDone) { Text("Cancel") }
}
