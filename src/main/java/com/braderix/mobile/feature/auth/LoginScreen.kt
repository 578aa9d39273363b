/*
 * Shows the sign-in form, sends the typed credentials to LoginViewModel, and leaves the screen
 * once the view model's state reports success. Username, password and the remember flag are local
 * saveable state. Loading, error, success and the profile list come only from the view model's
 * uiState. The keyboard's Done action and the button both go through one submit lambda. When the
 * state asks for a profile choice, the selection sheet is drawn over the form and finishes sign-in
 * through the same onLoggedIn callback.
 */
package com.braderix.mobile.feature.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.braderix.mobile.feature.profiles.ktimeFieldColors
import com.braderix.mobile.ui.theme.KtimeWordmarkM3
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.feature.auth.LoginViewModel

/**
 * Username/password sign-in. On success [onLoggedIn] fires; an account with several profiles
 * first shows the forced [ProfileSelectionSheet], whose activation also ends in [onLoggedIn].
 * Errors (wrong password, network) are the view model's messages, shown as given.
 */
@Composable
fun LoginScreen(
    onLoggedIn: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: LoginViewModel = hiltViewModel(),
) {
    // Every UI decision below reads this state: isLoading disables the inputs, error shows the
    // message, loginSuccess leaves the screen and needsProfileSelection opens the sheet.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // rememberSaveable keeps the typed values across rotation and saved-state restore; the view
    // model only receives them on submit.
    var username by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    // Remember me starts checked, so a user who never touches the box signs in with rememberMe =
    // true.
    var rememberMe by rememberSaveable { mutableStateOf(true) }
    val focusManager = LocalFocusManager.current

    // Keyed on the flag, so onLoggedIn runs when loginSuccess becomes true and not again on later
    // recompositions while it stays true.
    LaunchedEffect(state.loginSuccess) {
        if (state.loginSuccess) onLoggedIn()
    }

    // Used by both the button and the IME Done action. Focus is cleared first so the keyboard
    // closes before the request. Only the username is trimmed: "  ana " is sent as "ana", while
    // the password goes through unchanged.
    val submit = {
        focusManager.clearFocus()
        viewModel.login(username.trim(), password, rememberMe)
    }

    // The background comes before systemBarsPadding, so the brand colour also fills the area
    // behind the bars. imePadding shrinks the box while the keyboard is open, and Center keeps the
    // form in what is left.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(KtimeBrand.ink)
            .systemBarsPadding()
            .imePadding()
            .testTag("phone-login-root"),
        contentAlignment = Alignment.Center,
    ) {
        // The form is capped at 400 dp on wide screens and scrolls when the keyboard leaves too
        // little height. The 12 dp spacing applies between every child, on top of the explicit
        // Spacer.
        Column(
            modifier = Modifier
                .widthIn(max = 400.dp)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            KtimeWordmarkM3(size = 40.dp)
            Spacer(Modifier.height(12.dp))
            Text(
                text = "Sign in",
                style = MaterialTheme.typography.titleLarge,
                color = KtimeBrand.bone,
                textAlign = TextAlign.Center,
            )
            // Both fields are disabled while a request runs, so the values sent cannot be edited
            // mid-request. ImeAction.Next moves focus to the password field.
            OutlinedTextField(
                value = username,
                onValueChange = { username = it },
                label = { Text("Username") },
                singleLine = true,
                enabled = !state.isLoading,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                colors = ktimeFieldColors(),
                modifier = Modifier.fillMaxWidth().testTag("phone-login-username"),
            )
            // Done on this field submits directly, so the user does not have to reach the button.
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = { Text("Password") },
                singleLine = true,
                enabled = !state.isLoading,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { submit() }),
                colors = ktimeFieldColors(),
                modifier = Modifier.fillMaxWidth().testTag("phone-login-password"),
            )
            // The whole row is the toggle target with a checkbox role, so a tap on the label also
            // flips the flag.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .toggleable(value = rememberMe, role = Role.Checkbox, onValueChange = { rememberMe = it })
                    .testTag("phone-login-remember"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // onCheckedChange is null, so the checkbox takes no clicks of its own and only
                // mirrors rememberMe; the row handles the tap.
                Checkbox(
                    checked = rememberMe,
                    onCheckedChange = null,
                    colors = CheckboxDefaults.colors(checkedColor = KtimeBrand.saffron, checkmarkColor = KtimeBrand.ink),
                )
                Text(
                    text = "Remember me",
                    style = MaterialTheme.typography.bodyMedium,
                    color = KtimeBrand.boneMute,
                    modifier = Modifier.padding(start = 8.dp),
                )
            }
            // The error is copied into a local so the null check smart-casts it to String for the
            // Text below.
            val error = state.error
            if (error != null) {
                Text(
                    text = error,
                    style = MaterialTheme.typography.bodyMedium,
                    color = KtimeBrand.alert,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth().testTag("phone-login-error"),
                )
            }
            // Disabled while loading, which blocks a second submit. The label is replaced by a
            // small spinner for the same period.
            Button(
                onClick = { submit() },
                enabled = !state.isLoading,
                colors = ButtonDefaults.buttonColors(containerColor = KtimeBrand.saffron, contentColor = KtimeBrand.ink),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .testTag("phone-login-submit"),
            ) {
                if (state.isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp).testTag("phone-login-loading"),
                        color = KtimeBrand.ink,
                        strokeWidth = 2.dp,
                    )
                } else {
                    Text("Sign in")
                }
            }
        }
    }

    // Several profiles: the forced "Who's watching?" sheet; activating one finishes sign-in.
    if (state.needsProfileSelection) {
        // onActivated is onLoggedIn itself, so activating a profile ends sign-in exactly as a
        // direct success would.
        ProfileSelectionSheet(
            profiles = state.profiles,
            onActivated = onLoggedIn,
        )
    }
}
