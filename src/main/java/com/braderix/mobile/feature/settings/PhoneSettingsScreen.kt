/*
 * Lays out the phone settings page as a scrolling column that walks SettingsSection.entries in
 * order, drawing a header, the section body and a divider for each. The view model's account flow
 * drives both the account fields and a snackbar. The playback, subtitle and audio blocks read
 * stored preferences as flows with fallback initial values. They write back through suspend
 * setters launched on composition-scoped coroutine scopes, so a chip or slider shows the fallback
 * until the flow first emits. Password changes run in a sub-form whose open state lives in the
 * account block.
 */
package com.braderix.mobile.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braderix.mobile.feature.profiles.ktimeFieldColors
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import kotlinx.coroutines.launch

/**
 * Phone settings: one block per [SettingsSection]. Account edits the name and email, changes the
 * password and signs out (then [onLogin]); Playback, Subtitles and Audio write the stored player
 * preferences; Support opens feedback; About shows the app version.
 */
@Composable
fun PhoneSettingsScreen(
    onBack: () -> Unit,
    onLogin: () -> Unit,
    onFeedback: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: PhoneSettingsViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED and resumes with the latest account
    // state.
    val account by viewModel.account.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }

    // As on Manage profiles: a message or error shows once in the snackbar, then both are cleared.
    LaunchedEffect(account.message, account.error) {
        // When both are set, the message wins over the error. The effect restarts whenever either
        // key changes.
        val msg = account.message ?: account.error
        if (msg != null) {
            // showSnackbar suspends until the snackbar is dismissed, so clearMessages runs only
            // after it was shown. If either key changes first, this run is cancelled before
            // clearing.
            snackbar.showSnackbar(msg)
            viewModel.clearMessages()
        }
    }

    Scaffold(
        modifier = modifier.fillMaxSize().testTag("phone-settings-root"),
        topBar = {
            TopAppBar(
                title = { Text("Settings") },
                navigationIcon = {
                    IconButton(onClick = onBack, modifier = Modifier.testTag("phone-settings-back")) {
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
        ) {
            // Sections appear in enum declaration order, so reordering SettingsSection entries
            // reorders the page.
            SettingsSection.entries.forEach { section ->
                Text(
                    text = section.label,
                    style = MaterialTheme.typography.titleMedium,
                    color = KtimeBrand.saffron,
                    modifier = Modifier.padding(top = 24.dp, bottom = 8.dp),
                )
                when (section) {
                    SettingsSection.Account -> AccountSection(account, viewModel, onLogin)
                    SettingsSection.Playback -> PlaybackSection(viewModel)
                    SettingsSection.Subtitles -> SubtitlesSection(viewModel)
                    SettingsSection.Audio -> AudioSection(viewModel)
                    // Support has no composable of its own; it is a single button that calls
                    // onFeedback.
                    SettingsSection.Support -> TextButton(
                        onClick = onFeedback,
                        modifier = Modifier.testTag("phone-settings-feedback"),
                    ) { Text("Send feedback") }
                    SettingsSection.About -> AboutSection()
                }
                // A divider follows every section, the last one included.
                HorizontalDivider(
                    color = MaterialTheme.colorScheme.outlineVariant,
                    modifier = Modifier.padding(top = 16.dp),
                )
            }
            // Keeps the final divider off the bottom edge when scrolled to the end.
            Spacer(Modifier.height(24.dp))
        }
    }
}

@Composable
private fun AccountSection(
    account: SettingsAccountState,
    viewModel: PhoneSettingsViewModel,
    onLogin: () -> Unit,
) {
    // Profile is null until loaded, so the fields start empty and the username line is hidden.
    val profile = account.profile
    // The fields are seeded from the loaded profile and seeded again when it changes.
    var displayName by remember(profile) { mutableStateOf(profile?.displayName ?: "") }
    var email by remember(profile) { mutableStateOf(profile?.email ?: "") }
    // Not keyed on profile, so the password panel stays open or closed across profile reloads.
    var showPassword by remember { mutableStateOf(false) }

    if (profile != null) {
        Text("@${profile.username}", color = KtimeBrand.boneMute, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(8.dp))
    }
    OutlinedTextField(
        value = displayName,
        onValueChange = { displayName = it },
        label = { Text("Display name") },
        singleLine = true,
        colors = ktimeFieldColors(),
        modifier = Modifier.fillMaxWidth().testTag("phone-settings-name"),
    )
    Spacer(Modifier.height(8.dp))
    OutlinedTextField(
        value = email,
        onValueChange = { email = it },
        label = { Text("Email") },
        singleLine = true,
        colors = ktimeFieldColors(),
        modifier = Modifier.fillMaxWidth().testTag("phone-settings-email"),
    )
    Spacer(Modifier.height(12.dp))
    // Trimmed values are sent, so "  Home  " is saved as "Home". A name of only spaces disables
    // Save, an empty email does not, and Save is also off while the account is loading.
    Button(
        onClick = { viewModel.updateProfile(displayName.trim(), email.trim()) },
        enabled = displayName.isNotBlank() && !account.isLoading,
        modifier = Modifier.fillMaxWidth().testTag("phone-settings-save"),
    ) { Text("Save") }
    Spacer(Modifier.height(8.dp))
    // Hiding the panel removes ChangePasswordFields from composition, which drops its remembered
    // inputs. Reopening starts with empty fields.
    OutlinedButton(
        onClick = { showPassword = !showPassword },
        modifier = Modifier.fillMaxWidth().testTag("phone-settings-password"),
    ) { Text("Change password") }
    if (showPassword) {
        ChangePasswordFields(viewModel = viewModel, onDone = { showPassword = false })
    }
    Spacer(Modifier.height(8.dp))
    // onLogin is handed to logout rather than called here, so when the login navigation runs is up
    // to the view model.
    TextButton(
        onClick = { viewModel.logout(onLogin) },
        modifier = Modifier.fillMaxWidth().testTag("phone-settings-signout"),
    ) { Text("Sign out", color = MaterialTheme.colorScheme.error) }
}

/** Current and new password; the fields close only once the server accepts the change. */
@Composable
private fun ChangePasswordFields(viewModel: PhoneSettingsViewModel, onDone: () -> Unit) {
    // Tied to this sub-form. If Cancel or the toggle removes it mid-request, the coroutine is
    // cancelled and onDone is not called.
    val scope = rememberCoroutineScope()
    var current by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    // Set before launching and cleared after the call returns. It keeps Change disabled so a
    // second tap cannot start a parallel request.
    var busy by remember { mutableStateOf(false) }
    Column(Modifier.padding(top = 8.dp)) {
        OutlinedTextField(
            value = current,
            onValueChange = { current = it },
            label = { Text("Current password") },
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true,
            colors = ktimeFieldColors(),
            modifier = Modifier.fillMaxWidth().testTag("phone-settings-password-current"),
        )
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = newPassword,
            onValueChange = { newPassword = it },
            label = { Text("New password") },
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true,
            colors = ktimeFieldColors(),
            modifier = Modifier.fillMaxWidth().testTag("phone-settings-password-new"),
        )
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onDone) { Text("Cancel") }
            TextButton(
                onClick = {
                    busy = true
                    scope.launch {
                        // On false the fields stay open with what was typed, ready for another
                        // try.
                        val changed = viewModel.changePassword(current, newPassword)
                        busy = false
                        if (changed) onDone()
                    }
                },
                enabled = !busy && current.isNotEmpty() && newPassword.isNotEmpty(),
                modifier = Modifier.testTag("phone-settings-password-confirm"),
            ) { Text("Change") }
        }
    }
}

/** The speeds the player's speed sheet offers. */
private val PLAYBACK_SPEEDS = listOf("0.5", "0.75", "1.0", "1.25", "1.5", "2.0")

@Composable
private fun PlaybackSection(viewModel: PhoneSettingsViewModel) {
    val scope = rememberCoroutineScope()
    // Speeds are stored and compared as strings. A stored "1" would select no chip, since only
    // "1.0" matches. Until the flow emits, "1.0" shows as selected.
    val speed by viewModel.prefs.playbackSpeedFlow.collectAsStateWithLifecycle("1.0")
    Text("Playback speed", color = KtimeBrand.bone, style = MaterialTheme.typography.bodyLarge)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each chip writes its own string, so a tap stores exactly one of the listed values.
        PLAYBACK_SPEEDS.forEach { s ->
            FilterChip(
                selected = speed == s,
                onClick = { scope.launch { viewModel.prefs.setPlaybackSpeed(s) } },
                label = { Text("${s}×") },
                modifier = Modifier.testTag("phone-settings-speed-$s"),
            )
        }
    }
}

@Composable
private fun SubtitlesSection(viewModel: PhoneSettingsViewModel) {
    val scope = rememberCoroutineScope()
    // Until the flows emit, the Off chip is selected, the size reads 22 and the delay reads 0.
    val lang by viewModel.prefs.subtitleLangFlow.collectAsStateWithLifecycle("")
    val size by viewModel.prefs.subtitleSizeFlow.collectAsStateWithLifecycle(22)
    // Kept as State rather than delegated, so the delay helpers receive the holder and can read
    // its current value.
    val delayState = viewModel.prefs.subtitleDelayMsFlow.collectAsStateWithLifecycle(0)

    Text("Language", color = KtimeBrand.bone, style = MaterialTheme.typography.bodyLarge)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // "" is no preferred subtitle language.
        listOf("" to "Off", "fa" to "فارسی Persian", "en" to "English").forEach { (value, label) ->
            FilterChip(
                selected = lang == value,
                onClick = { scope.launch { saveSubtitleLang(viewModel, value) } },
                label = { Text(label) },
                modifier = Modifier.testTag("phone-settings-sublang-${value.ifEmpty { "off" }}"),
            )
        }
    }
    Spacer(Modifier.height(12.dp))
    // The label shows the stored size as is, while the slider below clamps it.
    Text("Size · $size", color = KtimeBrand.bone, style = MaterialTheme.typography.bodyLarge)
    // A stored 40 draws the thumb at the 36 end while the label still reads 40. Each drag step
    // launches a separate save with the raw float.
    Slider(
        value = size.toFloat().coerceIn(14f, 36f),
        onValueChange = { v -> scope.launch { saveSubtitleSize(viewModel, v) } },
        valueRange = 14f..36f,
        modifier = Modifier.testTag("phone-settings-subsize"),
    )
    Spacer(Modifier.height(12.dp))
    Text("Delay", color = KtimeBrand.bone, style = MaterialTheme.typography.bodyLarge)
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The ±250 ms labels only name the step; the arithmetic lives in decreaseSubtitleDelay and
        // increaseSubtitleDelay.
        TextButton(
            onClick = { scope.launch { decreaseSubtitleDelay(viewModel, delayState) } },
            modifier = Modifier.testTag("phone-settings-subdelay-minus"),
        ) { Text("−250 ms") }
        // Reading delayState.value here makes this text recompose whenever the stored delay
        // changes.
        Text(
            "${delayState.value} ms",
            color = KtimeBrand.bone,
            modifier = Modifier.padding(horizontal = 8.dp).testTag("phone-settings-subdelay-value"),
        )
        TextButton(
            onClick = { scope.launch { increaseSubtitleDelay(viewModel, delayState) } },
            modifier = Modifier.testTag("phone-settings-subdelay-plus"),
        ) { Text("+250 ms") }
        TextButton(
            onClick = { scope.launch { resetSubtitleDelay(viewModel) } },
            modifier = Modifier.testTag("phone-settings-subdelay-reset"),
        ) { Text("Reset") }
    }
}

@Composable
private fun AudioSection(viewModel: PhoneSettingsViewModel) {
    val scope = rememberCoroutineScope()
    // With the "" fallback neither chip is selected. Unlike subtitles there is no Off chip, so
    // once a language is chosen it can only be switched.
    val audioLang by viewModel.prefs.audioLangFlow.collectAsStateWithLifecycle("")
    Text("Preferred audio", color = KtimeBrand.bone, style = MaterialTheme.typography.bodyLarge)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        listOf("fa" to "فارسی Persian", "en" to "English").forEach { (value, label) ->
            FilterChip(
                selected = audioLang == value,
                onClick = { scope.launch { viewModel.prefs.setAudioLang(value) } },
                label = { Text(label) },
                modifier = Modifier.testTag("phone-settings-audio-$value"),
            )
        }
    }
}

@Composable
private fun AboutSection() {
    val context = LocalContext.current
    // Looked up once per composition. runCatching turns a failed package lookup into null, and
    // versionName may itself be null.
    val version = remember {
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }
            .getOrNull()
    }
    Text("K-Time", color = KtimeBrand.bone, style = MaterialTheme.typography.bodyLarge)
    // With no version the block shows only the app name.
    if (version != null) {
        Text(
            "Version $version",
            color = KtimeBrand.boneMute,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.testTag("phone-settings-version"),
        )
    }
}
