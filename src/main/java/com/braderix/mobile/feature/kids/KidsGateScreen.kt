/*
 * Shows a full-screen PIN gate that must be passed to leave Kids mode. The entered digits live in
 * local state and go to PhonePinPad; once four digits are typed, onComplete hands the PIN to
 * viewModel.disable. The result comes back through uiState. When success becomes true, the flag is
 * reset and onExited runs. When pinError is set, the entered digits are wiped.
 */
package com.braderix.mobile.feature.kids

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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

/** Phone kids-mode exit gate: enter the kids PIN to leave Kids mode.
 *  On success [onExited] is called. */
@Composable
fun KidsGateScreen(onExited: () -> Unit, onCancel: () -> Unit, modifier: Modifier = Modifier, viewModel: KidsViewModel = hiltViewModel()) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the
    // effects below only react to state that arrives while the screen is visible.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Uses remember rather than rememberSaveable, so partly typed digits are lost when the
    // activity is recreated.
    var pin by remember { mutableStateOf("") }
    // Keyed on success, so this runs only when the flag changes. resetSuccess is called before
    // onExited so the flag does not stay true in the view model.
    LaunchedEffect(state.success) {
        // A correct PIN was accepted -> leave the gate.
        if (state.success) { viewModel.resetSuccess(); onExited() }
    }
    // Example: a wrong 4-digit PIN sets pinError, and this clears pin to "". The next keystroke
    // calls clearError, which sets pinError back to null. A second wrong attempt then changes the
    // key again and clears the pin again.
    LaunchedEffect(state.pinError) { if (state.pinError != null) pin = "" }

    Box(
        modifier
            .fillMaxSize()
            .background(KtimeBrand.ink)
            .testTag("phone-kidsgate-root"),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier
                .widthIn(max = 400.dp)
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The lock icon has a null content description, so accessibility services treat it as
            // decorative.
            Box(
                Modifier.size(64.dp).background(KidsPurple.copy(alpha = 0.20f), CircleShape),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.Outlined.Lock, null, Modifier.size(28.dp), tint = KidsPurple) }
            Spacer(Modifier.height(16.dp))
            Text("Ask a grown-up", color = KtimeBrand.bone, style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center)
            Spacer(Modifier.height(8.dp))
            Text("Enter the kids PIN to exit Kids mode · برای خروج از حالت کودک، رمز را وارد کنید", color = KtimeBrand.boneMute,
                style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
            Spacer(Modifier.height(24.dp))
            // onPinChange clears an existing error on the first new keystroke. onComplete passes
            // the whole PIN to disable, which reports the result through uiState.
            PhonePinPad(
                pin = pin,
                onPinChange = { pin = it; if (state.pinError != null) viewModel.clearError() },
                onComplete = { viewModel.disable(it) },
                length = 4,
                error = state.pinError,
            )
            Spacer(Modifier.height(8.dp))
            // Cancel only invokes onCancel and leaves the view model state untouched.
            TextButton(onClick = onCancel, modifier = Modifier.testTag("phone-kidsgate-cancel")) { Text("Cancel · انصراف", color = KtimeBrand.boneMute) }
        }
    }
}
