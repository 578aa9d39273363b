/*
 * Renders the phone screen for content requests and connects it to two view models.
 * RequestsViewModel supplies the open and fulfilled lists plus loading and error flags.
 * PhoneRequestActionsViewModel holds vote overrides keyed by content id, a one-shot snackbar
 * message and a created value. RequestsScreen picks shimmer, error, empty or list from the list
 * state, and RequestRow draws each row by merging its data with any vote override. The FAB, the
 * empty-state button or a row with nothing to open set a saveable flag that composes
 * CreateRequestSheet, and submitting hands title, type and note to the actions view model and
 * closes the sheet.
 */
package com.braderix.mobile.feature.requests

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braderix.mobile.feature.profiles.ktimeFieldColors
import com.braderix.mobile.ui.components.shimmer
import com.braderix.mobile.ui.theme.KtimeMonogramM3
import com.braderix.tv.core.network.dto.ContentRequestListItem
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.feature.requests.RequestsUiState
import com.braderix.tv.feature.requests.RequestsViewModel

/**
 * Phone requests screen: lists content requests, lets the user vote on them
 * and create new ones from a bottom sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RequestsScreen(
    onBack: () -> Unit,
    onOpenDetail: (contentId: Int, mediaType: String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: RequestsViewModel = hiltViewModel(),
    actionsViewModel: PhoneRequestActionsViewModel = hiltViewModel(),
) {
    // All four flows are collected with lifecycle awareness, so collection pauses while the screen
    // is below the started state and each new value recomposes the screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val overrides by actionsViewModel.voteOverrides.collectAsStateWithLifecycle()
    // A nullable message; the effect below shows it and then clears it, which makes it one-shot.
    val snackbar by actionsViewModel.snackbar.collectAsStateWithLifecycle()
    // Used only as a number: the reload effect runs when this value changes and is positive.
    val created by actionsViewModel.created.collectAsStateWithLifecycle()
    // Held with remember so the host and any snackbar it is showing survive recomposition; only
    // the effect below feeds it.
    val snackbarHost = remember { SnackbarHostState() }
    // rememberSaveable keeps the open flag across configuration changes, so a rotated screen
    // reopens the sheet.
    val sheetOpen = rememberSaveable { mutableStateOf(false) }

    // Reload the list whenever a new request has been created.
    LaunchedEffect(created) {
        // The effect restarts on every change of created, and the positive check keeps a value of
        // zero from starting an extra load.
        if (created > 0) viewModel.loadRequests()
    }
    // showSnackbar suspends until the snackbar is dismissed, and only then is the message
    // consumed. If a different message arrives first, the effect is cancelled and restarted with
    // it, so the earlier snackbar is cancelled and consumeSnackbar is not called for it.
    LaunchedEffect(snackbar) {
        // Copied to a local because a delegated property cannot be smart-cast to non-null.
        val msg = snackbar
        if (msg != null) {
            snackbarHost.showSnackbar(msg)
            actionsViewModel.consumeSnackbar()
        }
    }

    Scaffold(
        modifier = modifier
            .fillMaxSize()
            .testTag("phone-requests-root"),
        topBar = {
            TopAppBar(
                title = { Text("Requests") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = KtimeBrand.ink,
                ),
            )
        },
        snackbarHost = {
            SnackbarHost(
                hostState = snackbarHost,
                modifier = Modifier.testTag("phone-requests-snackbar"),
            )
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                text = { Text("أضف یک فیلم", fontWeight = FontWeight.SemiBold) },
                icon = { Icon(Icons.Filled.Add, contentDescription = null) },
                onClick = { sheetOpen.value = true },
                containerColor = KtimeBrand.saffron, // KTime Saffron
                contentColor = KtimeBrand.ink,
                modifier = Modifier.testTag("phone-requests-fab"),
            )
        },
        containerColor = KtimeBrand.ink, // KTime Ink
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentAlignment = Alignment.TopCenter,
        ) {
            // widthIn(max = 720.dp) before fillMaxWidth caps the column at 720dp on wide screens
            // while filling narrower ones, and the enclosing Box centres it.
            Column(
                modifier = Modifier
                    .widthIn(max = 720.dp)
                    .fillMaxWidth(),
            ) {
                // Copied to a local so every branch reads the same state. Shimmer, error and empty
                // show only while both lists are empty. The large bottom content padding keeps the
                // last row clear of the floating action button.
                val s = uiState
                // Example: with isLoading true and three open rows, none is false, so the list
                // stays on screen during a reload instead of turning into shimmer.
                val none = s.openRequests.isEmpty() && s.fulfilledRequests.isEmpty()
                // Branch order decides ties: if isLoading and error are both set while the lists
                // are empty, shimmer wins, and error wins over empty.
                when {
                    s.isLoading && none -> RequestsShimmer()
                    s.error != null && none -> RequestsError(
                        message = s.error,
                        onRetry = viewModel::loadRequests,
                    )
                    none -> RequestsEmpty(
                        onCta = { sheetOpen.value = true },
                    )
                    else -> LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .testTag("phone-requests-list"),
                        contentPadding = PaddingValues(
                            start = 16.dp,
                            top = 8.dp,
                            end = 16.dp,
                            bottom = 96.dp,
                        ),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // Each section and its header are left out when the section is empty. Both
                        // sections share one LazyColumn, so row ids must be unique across open and
                        // fulfilled. A duplicate key makes LazyColumn throw. The header keys
                        // are strings so they stay apart from row keys.
                        if (s.openRequests.isNotEmpty()) {
                            item("phone-requests-open-header") { SectionHeader("Open") }
                            // Overrides are looked up by contentId, not by row id, so rows sharing
                            // a content id show the same vote state.
                            items(
                                items = s.openRequests,
                                key = { it.id },
                            ) { row ->
                                RequestRow(
                                    item = row,
                                    state = overrides[row.contentId],
                                    onVote = actionsViewModel::vote,
                                    onOpenDetail = onOpenDetail,
                                    onRequest = { sheetOpen.value = true },
                                )
                            }
                        }
                        if (s.fulfilledRequests.isNotEmpty()) {
                            item("phone-requests-done-header") {
                                SectionHeader("Recently Done")
                            }
                            // Fulfilled rows get the same callbacks, and RequestRow decides from
                            // the status whether a vote pill appears.
                            items(
                                items = s.fulfilledRequests,
                                key = { it.id },
                            ) { row ->
                                RequestRow(
                                    item = row,
                                    state = overrides[row.contentId],
                                    onVote = actionsViewModel::vote,
                                    onOpenDetail = onOpenDetail,
                                    onRequest = { sheetOpen.value = true },
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // The sheet is composed outside the Scaffold and only while the flag is set; leaving
    // composition discards its local fields, so each opening starts blank.
    if (sheetOpen.value) {
        // onSubmit closes the sheet right after passing the fields to create, without waiting on
        // the result of that call.
        CreateRequestSheet(
            onDismiss = { sheetOpen.value = false },
            onSubmit = { title, type, note ->
                actionsViewModel.create(title, type, note)
                sheetOpen.value = false
            },
        )
    }
}

/**
 * Section label in saffron; its 16dp top padding separates sections on top of the list's 4dp item
 * spacing.
 */
@Composable
private fun SectionHeader(label: String) {
    Text(
        text = label,
        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
        style = MaterialTheme.typography.titleSmall,
        color = KtimeBrand.saffron, // KTime Saffron
    )
}

/**
 * Draws one request card. The card tap and the vote pill go to separate callbacks, and the
 * displayed vote state comes from the override when one is given.
 */
@Composable
private fun RequestRow(
    item: ContentRequestListItem,
    state: VoteState?,
    onVote: (contentId: Int, currentlyVoted: Boolean, currentCount: Int) -> Unit,
    onOpenDetail: (contentId: Int, mediaType: String) -> Unit,
    onRequest: () -> Unit,
) {
    // A null state or null field falls back to the row. Example: the row has userVoted false and
    // voteCount 3, and the override has voted true and count 4, so the pill shows 4, highlighted.
    val voted = state?.userVoted ?: item.userVoted
    val count = state?.voteCount ?: item.voteCount
    // The fulfilled content id is preferred: fulfilledContentId 42 with contentId 7 opens 42, and
    // both null leaves nothing to open.
    val openable = item.fulfilledContentId ?: item.contentId
    // Status strings are matched exactly. Only "open" and "downloading" accept votes, and
    // "fulfilled" or any other value hides the pill.
    val canVote = item.status == "open" || item.status == "downloading"
    // Also requiring a contentId is what makes the non-null assertion in the vote click hold.
    val showRequest = canVote && item.contentId != null
    // heightIn(min = 72.dp) applies before the 4dp vertical padding, so the drawn and clickable
    // card is at least 64dp tall. With the list's 4dp spacing, neighbouring cards sit 12dp apart.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 72.dp)
            .padding(vertical = 4.dp)
            .clickable {
                // With an openable id the detail callback always gets "content" as its media type;
                // without one the tap falls through to onRequest, which opens the create sheet.
                if (openable != null) onOpenDetail(openable, "content")
                else onRequest()
            }
            .testTag("phone-requests-row-${item.id}"),
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainer,
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column all width left after the vote pill, so long titles
            // wrap instead of pushing the pill off the card.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = item.title,
                    style = MaterialTheme.typography.titleSmall,
                    color = KtimeBrand.bone, // KTime Bone
                )
                // Example: contentType "movie" with a blank username gives "movie · requested by
                // you"; a blank contentType drops both the type and the separator.
                Text(
                    text = buildString {
                        if (item.contentType.isNotBlank()) {
                            append(item.contentType)
                            append(" · ")
                        }
                        append("requested by ")
                        append(item.createdByUsername.ifBlank { "you" })
                    },
                    style = MaterialTheme.typography.bodySmall,
                    color = KtimeBrand.boneMute,
                )
                Spacer(Modifier.height(4.dp))
                StatusChip(status = item.status)
            }
            if (showRequest) {
                // The pill is filled with saffron when voted and kept at least 48dp tall. Its
                // click passes contentId with the voted flag and count currently displayed, which
                // are the override values when present.
                Surface(
                    shape = MaterialTheme.shapes.large,
                    color = if (voted) KtimeBrand.saffron
                    else MaterialTheme.colorScheme.surfaceContainerHighest, // KTime Saffron
                    modifier = Modifier
                        .heightIn(min = 48.dp)
                        .clickable { onVote(item.contentId!!, voted, count) }
                        .testTag("phone-requests-vote-${item.id}"),
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Label and count switch to ink on the saffron fill when voted, and to
                        // bone tones on the neutral fill.
                        Text(
                            text = "me too",
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = FontWeight.SemiBold,
                            color = if (voted) KtimeBrand.ink else KtimeBrand.bone, // KTime Ink / Bone
                        )
                        Spacer(Modifier.width(4.dp))
                        Text(
                            text = "$count",
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = FontWeight.SemiBold,
                            color = if (voted) KtimeBrand.ink else KtimeBrand.boneMute,
                        )
                    }
                }
            }
        }
    }
}

/** An open request row: votes go through [actionsViewModel], a tap on the row runs [onRowClick]. */
@Composable
internal fun OpenRequestRow(
    item: ContentRequestListItem,
    actionsViewModel: PhoneRequestActionsViewModel,
    onAdjust: () -> Unit,
    onReopen: () -> Unit,
    voteOverride: VoteState?,
    onRowClick: () -> Unit,
) {
    // The id and media type RequestRow would pass are dropped, so every row tap, openable or not,
    // goes to onRowClick, while votes still reach the view model.
    RequestRow(
        item = item,
        state = voteOverride,
        onVote = actionsViewModel::vote,
        onOpenDetail = { _, _ -> onRowClick() },
        onRequest = onRowClick,
    )
}

/** A fulfilled request row: a tap runs [onOpenFulfillment]. */
@Composable
internal fun FulfilledRequestRow(
    item: ContentRequestListItem,
    onOpenFulfillment: () -> Unit,
) {
    // No override and a no-op vote handler: a row with status open or downloading and a contentId
    // still shows its pill, but tapping it does nothing.
    RequestRow(
        item = item,
        state = null,
        onVote = { _, _, _ -> },
        onOpenDetail = { _, _ -> onOpenFulfillment() },
        onRequest = onOpenFulfillment,
    )
}

/**
 * Maps a status string to a label and colours. Any value other than "fulfilled" or "downloading",
 * including "open", shows WAITING.
 */
@Composable
private fun StatusChip(status: String) {
    // Declared without initializers and assigned in every when branch; the compiler requires each
    // branch to set all three before use.
    val labelRes: String
    val container: Color
    val content: Color
    when (status) {
        "fulfilled" -> {
            labelRes = "READY"
            container = KtimeBrand.saffron // KTime Saffron
            content = KtimeBrand.ink // KTime Ink
        }
        "downloading" -> {
            labelRes = "ON ITS WAY"
            // Zero alpha makes the fill transparent, so the downloading chip reads as saffron text
            // inside the saffron border added below.
            container = KtimeBrand.saffron.copy(alpha = 0f) // KTime Saffron
            content = KtimeBrand.saffron
        }
        else -> {
            labelRes = "WAITING"
            container = MaterialTheme.colorScheme.surfaceContainerHighest
            content = KtimeBrand.boneMute
        }
    }
    Surface(
        shape = MaterialTheme.shapes.extraSmall,
        color = container,
        border = if (status == "downloading") {
            BorderStroke(1.dp, KtimeBrand.saffron) // KTime Saffron
        } else {
            null
        },
    ) {
        Text(
            text = labelRes,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.SemiBold,
            color = content,
        )
    }
}

/**
 * Bottom-sheet form for a new request. Title, note and type live in plain remember state, so they
 * reset whenever the sheet leaves composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CreateRequestSheet(
    onDismiss: () -> Unit,
    onSubmit: (title: String, type: String, note: String) -> Unit,
) {
    val sheetState = rememberModalBottomSheetState()
    var title by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    var type by remember { mutableStateOf("") } // "" = any, "movie", "series"

    // A swipe down or scrim tap calls onDismiss, which in RequestsScreen clears the open flag and
    // removes the sheet.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        modifier = Modifier.testTag("phone-requests-sheet"),
    ) {
        Column(modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 24.dp)) {
            Text(
                text = "Request a title",
                style = MaterialTheme.typography.titleLarge,
                color = KtimeBrand.bone, // KTime Bone
                modifier = Modifier.testTag("phone-requests-sheet-title"),
            )
            Text(
                text = "We add requested titles with the next update · با به‌روزرسانی بعدی",
                style = MaterialTheme.typography.bodyMedium,
                color = KtimeBrand.boneMute,
            )
            Spacer(Modifier.height(16.dp))
            OutlinedTextField(
                value = title,
                onValueChange = { title = it },
                label = { Text("اسم فیلم/سریال (مثلاً Dune یا مرگ ندار)") },
                singleLine = true,
                colors = ktimeFieldColors(),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The chips form an optional single choice: tapping the selected chip resets type
                // to "", and tapping the other switches. Example: with type "movie", tap Series
                // and it becomes "series"; tap Series again and it becomes "".
                TypeChip(label = "Movie", selected = type == "movie", value = "movie") {
                    type = if (type == "movie") "" else "movie"
                }
                TypeChip(label = "Series", selected = type == "series", value = "series") {
                    type = if (type == "series") "" else "series"
                }
            }
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(
                value = note,
                onValueChange = { note = it },
                label = { Text("Note (optional)") },
                colors = ktimeFieldColors(),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("phone-requests-sheet-note"),
            )
            Spacer(Modifier.height(20.dp))
            // Enabled only for a non-blank title. This sheet does not trim, so title and note go
            // out exactly as typed, surrounding spaces included.
            Button(
                onClick = { onSubmit(title, type, note) },
                enabled = title.isNotBlank(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = KtimeBrand.saffron, // KTime Saffron
                    contentColor = KtimeBrand.ink, // KTime Ink
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .testTag("phone-requests-sheet-submit"),
            ) {
                Text("Submit", fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * value only forms the test tag suffix, as in "phone-requests-sheet-type-movie"; the caller owns
 * selection and toggling.
 */
@Composable
private fun TypeChip(label: String, selected: Boolean, value: String, onClick: () -> Unit) {
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label) },
        modifier = Modifier
            .height(40.dp)
            .testTag("phone-requests-sheet-type-$value"),
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = KtimeBrand.saffron, // KTime Saffron
            selectedLabelColor = KtimeBrand.ink, // KTime Ink
        ),
    )
}

// ---------------------------------------------------------------------------
// States
// ---------------------------------------------------------------------------

@Composable
internal fun RequestsShimmer() {
    // Four placeholder blocks. Each Box is 72dp tall with 4dp vertical padding applied before
    // shimmer, so the animated area is 64dp, the same as the minimum drawn height of a RequestRow
    // card.
    Column(
        modifier = Modifier
            .widthIn(max = 720.dp)
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        repeat(4) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(72.dp)
                    .padding(vertical = 4.dp)
                    .shimmer(),
            )
        }
    }
}

/**
 * Centred error state, reached only while both lists are empty; Retry calls loadRequests directly.
 */
@Composable
internal fun RequestsError(message: String?, onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .testTag("phone-requests-error"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        KtimeMonogramM3(size = 48.dp)
        Spacer(Modifier.height(16.dp))
        Text(
            text = "Couldn't load requests",
            style = MaterialTheme.typography.titleMedium,
            color = KtimeBrand.bone, // KTime Bone
            textAlign = TextAlign.Center,
        )
        // A null or blank message leaves only the headline and the Retry button.
        if (!message.isNullOrBlank()) {
            Text(
                text = message,
                style = MaterialTheme.typography.bodyMedium,
                color = KtimeBrand.boneMute,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
        Spacer(Modifier.height(16.dp))
        Button(
            onClick = onRetry,
            modifier = Modifier.testTag("phone-requests-retry"),
        ) { Text("Retry") }
    }
}

/**
 * Empty state shown when neither loading nor error applies and both lists are empty; its button
 * opens the same create sheet as the FAB.
 */
@Composable
internal fun RequestsEmpty(onCta: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .testTag("phone-requests-empty"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        KtimeMonogramM3(size = 48.dp)
        Spacer(Modifier.height(16.dp))
        Text(
            text = "No requests yet",
            style = MaterialTheme.typography.titleMedium,
            color = KtimeBrand.bone, // KTime Bone
            textAlign = TextAlign.Center,
        )
        Text(
            text = "Ask for a title and we'll add it with the next update",
            style = MaterialTheme.typography.bodyMedium,
            color = KtimeBrand.boneMute,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 4.dp),
        )
        Spacer(Modifier.height(16.dp))
        Button(
            onClick = onCta,
            colors = ButtonDefaults.buttonColors(
                containerColor = KtimeBrand.saffron, // KTime Saffron
                contentColor = KtimeBrand.ink, // KTime Ink
            ),
            modifier = Modifier.testTag("phone-requests-empty-cta"),
        ) { Text("Create a request") }
    }
}
