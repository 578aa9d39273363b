/*
 * Renders the phone subscription screen from the view model's `uiState`: a status card, one row
 * per billing interval of the first plan, a subscribe button, a billing-portal button and a
 * footnote. State flows one way. The screen collects `uiState` and draws from it, and user actions
 * go back as calls to `subscribe`, `openPortal`, `refresh` and `dismissQr`. Three effects react to
 * the state: a resume hook calls `refresh`, a non-blank `qrUrl` is opened in a Custom Tab, and a
 * non-blank `error` is shown in the snackbar. Only the selected interval is held locally, and
 * private helpers pick the status text and format the expiry date.
 */
package com.braderix.mobile.feature.subscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braderix.mobile.ui.components.openCustomTab
import com.braderix.mobile.ui.components.shimmer
import com.braderix.tv.core.network.dto.PlanPrice
import com.braderix.tv.core.network.dto.SubscriptionStatus
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.feature.subscription.SubscriptionViewModel

/** Display order for the billing intervals. */
private val PRICE_ORDER = listOf("month", "3month", "6month", "year")

/**
 * Maps the four known interval keys to display text, and any other key is shown with only its
 * first character uppercased, e.g. "week" becomes "Week". `StatusCard` lowercases the result,
 * giving "Billed monthly" or "Billed every 3 months".
 */
private fun intervalLabel(interval: String): String = when (interval) {
    "month" -> "Monthly"
    "3month" -> "Every 3 months"
    "6month" -> "Every 6 months"
    "year" -> "Yearly"
    else -> interval.replaceFirstChar { it.uppercase() }
}

/**
 * Phone subscription screen: shows the current status and the available
 * plans, lets the user pick an interval and subscribe, or open the billing
 * portal.
 */
@Composable
fun SubscriptionScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: SubscriptionViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED; every read of `ui` below makes this
    // composable recompose when the state object changes.
    val ui by model.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Remembered so one `SnackbarHostState` survives recomposition; the error effect and the
    // Scaffold's `SnackbarHost` must use this same instance, or snackbars would be posted to a
    // host nobody draws.
    val snackbarHost = remember { SnackbarHostState() }

    // Re-fetch the status whenever the screen resumes.
    LifecycleResumeEffect(Unit) {
        // The block runs on every ON_RESUME, including the first appearance and the return from
        // the Custom Tab or portal. The Unit key means recomposition alone never restarts it.
        model.refresh()
        // `onPauseOrDispose` must be the block's last statement; nothing needs undoing on pause,
        // so it is empty.
        onPauseOrDispose { }
    }

    // Open the pending QR URL in a Custom Tab, then clear it.
    LaunchedEffect(ui.qrUrl) {
        // Copied into a local so the null/blank check smart-casts. `ui` is a delegated property,
        // so `ui.qrUrl` cannot be smart-cast directly.
        val url = ui.qrUrl
        if (!url.isNullOrBlank()) {
            openCustomTab(context, url)
            // The effect also runs again whenever the screen re-enters composition, e.g. after
            // rotation. If `qrUrl` were still set, the same tab would open a second time, so
            // `dismissQr` follows the launch immediately.
            model.dismissQr()
        }
    }

    // Show errors in a snackbar.
    LaunchedEffect(ui.error) {
        val error = ui.error
        if (!error.isNullOrBlank()) {
            // `showSnackbar` suspends until the snackbar is dismissed or times out. A different
            // error cancels this effect and shows the new one, but the same string set twice in a
            // row does not change the key and is not shown again.
            snackbarHost.showSnackbar(error)
        }
    }

    // Only the first plan is displayed; further entries in `ui.plans` are ignored, and an empty
    // list yields null, which hides the plan section.
    val plan = ui.plans.firstOrNull()
    // Keeps `PRICE_ORDER`'s order and drops intervals the plan lacks. For prices keyed year, month
    // and week, the result is [month, year]: "week" is never shown because it is not in
    // `PRICE_ORDER`.
    val orderedIntervals = remember(plan) {
        PRICE_ORDER.filter { plan?.prices?.containsKey(it) == true }
    }
    // Keyed on `orderedIntervals`, so a change in the available intervals resets the choice to the
    // first one, while rotation or process recreation restores the saved choice. The "month"
    // fallback only applies when the list is empty, in which case the subscribe button is not
    // drawn.
    var selectedInterval by rememberSaveable(orderedIntervals) {
        mutableStateOf(orderedIntervals.firstOrNull() ?: "month")
    }

    Scaffold(
        modifier = modifier
            .fillMaxSize()
            .testTag("phone-sub-root"),
        topBar = {
            TopAppBar(
                title = { Text("Subscription") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = KtimeBrand.ink),
            )
        },
        snackbarHost = {
            SnackbarHost(
                hostState = snackbarHost,
                modifier = Modifier.testTag("phone-sub-snackbar"),
            )
        },
        containerColor = KtimeBrand.ink,
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentAlignment = Alignment.TopCenter,
        ) {
            when {
                // The skeleton appears only while loading with neither plan nor status. Once
                // either has arrived, later refreshes keep the real content on screen instead of
                // flashing the shimmer.
                ui.isLoading && plan == null && ui.status == null -> {
                    SubscriptionLoading()
                }
                else -> {
                    // `widthIn(max = 720.dp)` before `fillMaxWidth` caps the column on tablets,
                    // and the parent Box's TopCenter alignment centres the capped column.
                    Column(
                        modifier = Modifier
                            .widthIn(max = 720.dp)
                            .fillMaxWidth()
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Drawn even when status is null; the card itself falls back to "No plan"
                        // and "Not subscribed".
                        StatusCard(status = ui.status)

                        Spacer(Modifier.height(24.dp))

                        // Three outcomes: plan rows plus button; an inline error when there are no
                        // rows and an error is set; or neither, leaving only the portal button and
                        // footnote.
                        if (plan != null && orderedIntervals.isNotEmpty()) {
                            Text(
                                "Choose a plan",
                                style = MaterialTheme.typography.titleMedium,
                                color = KtimeBrand.bone,
                                modifier = Modifier.padding(bottom = 8.dp),
                            )
                            for (interval in orderedIntervals) {
                                // `containsKey` was already checked, but map lookup is still typed
                                // nullable, so the guard is what lets `price` be passed as
                                // non-null.
                                val price = plan.prices[interval]
                                if (price != null) {
                                    val currency = plan.currency
                                    val isSelected = selectedInterval == interval
                                    // The badge needs both a matching interval and `canStream`, so
                                    // a lapsed subscription on the same interval shows no
                                    // "CURRENT" tag.
                                    val isCurrent = ui.status?.billingInterval == interval &&
                                        ui.status?.canStream == true
                                    PlanRow(
                                        interval = interval,
                                        price = price,
                                        currency = currency,
                                        selected = isSelected,
                                        isCurrent = isCurrent,
                                        onSelect = { selectedInterval = interval },
                                    )
                                }
                            }

                            // Optional feature list.
                            if (plan.features.isNotEmpty()) {
                                Spacer(Modifier.height(12.dp))
                                for (feature in plan.features) {
                                    Row(
                                        verticalAlignment = Alignment.CenterVertically,
                                        modifier = Modifier.padding(vertical = 2.dp),
                                    ) {
                                        Icon(
                                            imageVector = Icons.Outlined.CheckCircle,
                                            contentDescription = null,
                                            tint = KtimeBrand.saffron,
                                            modifier = Modifier.size(16.dp),
                                        )
                                        Spacer(Modifier.width(8.dp))
                                        Text(
                                            feature,
                                            style = MaterialTheme.typography.bodyMedium,
                                            color = KtimeBrand.boneMute,
                                        )
                                    }
                                }
                            }

                            Spacer(Modifier.height(20.dp))
                            // Sends the interval key, e.g. "3month", exactly as stored in
                            // `prices`, not the label or the amount.
                            Button(
                                onClick = { model.subscribe(selectedInterval) },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(52.dp)
                                    .testTag("phone-sub-cta"),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = KtimeBrand.saffron,
                                    contentColor = KtimeBrand.ink,
                                ),
                            ) { Text("Choose plan") }
                        } else if (ui.error != null) {
                            // Retry goes through the same `refresh` call the resume effect uses.
                            SubscriptionInlineError(onRetry = { model.refresh() })
                        }

                        Spacer(Modifier.height(12.dp))
                        // Present in every non-loading state, including when plans failed to load,
                        // so the portal stays reachable.
                        OutlinedButton(
                            onClick = { model.openPortal() },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(56.dp)
                                .testTag("phone-sub-manage"),
                        ) { Text("Manage subscription in browser") }

                        Spacer(Modifier.height(16.dp))
                        Text(
                            "Payments are handled securely by Stripe. " +
                                "You can manage your plan any time at billing.example " +
                                "· پرداخت امن از طریق Stripe",
                            style = MaterialTheme.typography.bodySmall,
                            color = KtimeBrand.boneFade,
                            modifier = Modifier
                                .padding(bottom = 24.dp)
                                .testTag("phone-sub-footnote"),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Title is `subscriptionType` with its first letter uppercased, or "No plan" when the status or
 * type is null. The second line's text and colour come from `statusLine`, and a billing line
 * appears only for a non-blank interval.
 */
@Composable
private fun StatusCard(status: SubscriptionStatus?) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("phone-sub-status-card"),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainer,
        ),
        shape = MaterialTheme.shapes.medium,
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            val typeLabel = status?.subscriptionType?.replaceFirstChar { it.uppercase() } ?: "No plan"
            Text(
                typeLabel,
                style = MaterialTheme.typography.titleMedium,
                color = KtimeBrand.bone,
            )
            Spacer(Modifier.height(4.dp))
            val (line, tint) = statusLine(status)
            Text(
                line,
                style = MaterialTheme.typography.bodyMedium,
                color = tint,
            )
            // `takeIf` drops empty or whitespace-only intervals, so no "Billed " line with empty
            // text is drawn.
            status?.billingInterval?.takeIf { it.isNotBlank() }?.let { interval ->
                Text(
                    "Billed ${intervalLabel(interval).lowercase()}",
                    style = MaterialTheme.typography.bodySmall,
                    color = KtimeBrand.boneFade,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
        }
    }
}

/**
 * Cases are checked in order, so precedence matters. A trial that can also stream shows the trial
 * text, and "Expired" is only reached when the user cannot stream.
 */
@Composable
private fun statusLine(status: SubscriptionStatus?): Pair<String, Color> {
    return when {
        status == null -> "Not subscribed" to KtimeBrand.boneMute
        status.isTrialActive -> {
            "Free trial · ${status.trialDaysRemaining} days left" to KtimeBrand.saffronHi
        }
        status.canStream -> {
            // `formatIsoDate` never returns null, so `until` is null only when
            // `subscriptionExpires` is null; otherwise the line reads like "Active until Mar 5,
            // YYYY".
            val until = status.subscriptionExpires?.let { formatIsoDate(it) }
            val line = if (until != null) "Active until $until" else "Active"
            line to KtimeBrand.bone
        }
        // Compared without case, so "EXPIRED" also matches; any other non-streaming status falls
        // through to "Not subscribed".
        status.subscriptionStatus.equals("expired", ignoreCase = true) ->
            "Expired" to KtimeBrand.boneMute
        else -> "Not subscribed" to KtimeBrand.boneMute
    }
}

/**
 * Both the whole surface and the radio button call `onSelect`, so tapping anywhere in the row
 * selects it. The selected row gets a 12%-alpha saffron fill instead of the default container
 * colour.
 */
@Composable
private fun PlanRow(
    interval: String,
    price: PlanPrice,
    currency: String,
    selected: Boolean,
    isCurrent: Boolean,
    onSelect: () -> Unit,
) {
    val containerColor = if (selected) {
        KtimeBrand.saffron.copy(alpha = 0.12f)
    } else {
        MaterialTheme.colorScheme.surfaceContainer
    }
    // Modifier order matters here. `heightIn` is applied before `padding`, so the 72dp minimum
    // includes the 4dp vertical gap. `selectable` comes after `padding`, so the gap itself is not
    // clickable.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 72.dp)
            .padding(vertical = 4.dp)
            .selectable(selected = selected, onClick = onSelect)
            .testTag("phone-sub-plan-$interval"),
        color = containerColor,
        shape = MaterialTheme.shapes.medium,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RadioButton(
                selected = selected,
                onClick = onSelect,
                colors = RadioButtonDefaults.colors(
                    selectedColor = KtimeBrand.saffron,
                    unselectedColor = KtimeBrand.boneMute,
                ),
            )
            Spacer(Modifier.width(8.dp))
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        intervalLabel(interval),
                        style = MaterialTheme.typography.bodyLarge,
                        color = KtimeBrand.bone,
                    )
                    if (isCurrent) {
                        Spacer(Modifier.width(8.dp))
                        Surface(
                            color = MaterialTheme.colorScheme.surfaceContainerHighest,
                            shape = MaterialTheme.shapes.extraSmall,
                        ) {
                            Text(
                                "CURRENT",
                                style = MaterialTheme.typography.labelSmall,
                                color = KtimeBrand.bone,
                                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                            )
                        }
                    }
                }
                // A non-blank server label wins. Otherwise currency and amount are joined with a
                // space, e.g. currency "EUR" and amount 9.99 give "EUR 9.99".
                val primary = price.label.takeIf { it.isNotBlank() } ?: "$currency ${price.amount}"
                Text(
                    primary,
                    style = MaterialTheme.typography.bodyMedium,
                    color = KtimeBrand.boneMute,
                )
            }
            // The savings badge is drawn only for a non-null, non-blank value. Because it follows
            // the `weight(1f)` column, it sits at the row's right edge.
            price.save?.takeIf { it.isNotBlank() }?.let { save ->
                Surface(
                    color = KtimeBrand.saffron,
                    shape = MaterialTheme.shapes.extraSmall,
                ) {
                    Text(
                        save,
                        style = MaterialTheme.typography.labelSmall,
                        color = KtimeBrand.ink,
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                    )
                }
            }
        }
    }
}

/**
 * Mirrors the real layout so content does not jump when it arrives: an 88dp block stands in for
 * the status card and three 72dp blocks for plan rows.
 */
@Composable
private fun SubscriptionLoading() {
    Column(
        modifier = Modifier
            .widthIn(max = 720.dp)
            .fillMaxWidth()
            .padding(16.dp)
            .testTag("phone-sub-shimmer"),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(88.dp)
                .shimmer(),
        )
        Spacer(Modifier.height(24.dp))
        // Padding comes before `shimmer`, so each block's visible shimmer is 64dp tall with 4dp
        // gaps, matching the spacing of `PlanRow`.
        repeat(3) {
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
 * Reached only when no plan rows can be drawn and an error is present; the snackbar effect may
 * show the same error at the same time.
 */
@Composable
private fun SubscriptionInlineError(onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp)
            .testTag("phone-sub-error"),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            "Couldn't load plans",
            style = MaterialTheme.typography.titleMedium,
            color = KtimeBrand.bone,
        )
        Spacer(Modifier.height(12.dp))
        Button(
            onClick = onRetry,
            modifier = Modifier.testTag("phone-sub-retry"),
        ) { Text("Retry") }
    }
}

/**
 * Formats the yyyy-MM-dd prefix of an ISO-8601 string as "MMM d, yyyy";
 * returns the prefix unchanged when it doesn't parse.
 */
private fun formatIsoDate(raw: String): String {
    // `take(10)` is safe on shorter strings and discards any time or zone part, so no timezone
    // conversion happens.
    val datePart = raw.take(10)
    // A well-formed date yields exactly three parts; the year stays as text and is not validated.
    val parts = datePart.split("-")
    if (parts.size != 3) return datePart
    val year = parts[0]
    // Parsing to Int drops leading zeros, so "05" becomes 5 in the output.
    val month = parts[1].toIntOrNull() ?: return datePart
    val day = parts[2].toIntOrNull() ?: return datePart
    // A month outside 1..12 makes `getOrNull` return null, and the raw prefix is returned instead.
    val monthName = listOf(
        "Jan", "Feb", "Mar", "Apr", "May", "Jun",
        "Jul", "Aug", "Sep", "Oct", "Nov", "Dec",
    ).getOrNull(month - 1) ?: return datePart
    // A prefix of "YYYY-03-05" gives month 3, then "Mar" and day 5, producing "Mar 5, YYYY".
    return "$monthName $day, $year"
}
