/*
 * Renders the phone notifications screen from the UI state of a NotificationsViewModel, showing
 * exactly one of four bodies: a loading shimmer, an error with retry, an empty message, or a
 * pull-to-refresh list. Each row shows an unread dot, the title, an optional two-line body laid
 * out right-to-left when isPersian says so, and a short age label built by relativeTime. A row tap
 * first asks the view model to mark that item read, then passes its link to handleDeepLink, which
 * routes to the detail callback or to a Custom Tab. The mark-all action and the unread dots both
 * read the same isRead flags.
 */
package com.braderix.mobile.feature.notifications

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braderix.mobile.ui.components.openCustomTab
import com.braderix.mobile.ui.components.shimmer
import com.braderix.tv.core.network.dto.NotificationItem
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.core.ui.theme.v2.forDirection
import com.braderix.tv.core.ui.util.isPersian
import com.braderix.tv.feature.notifications.NotificationsViewModel
import java.util.Calendar
import java.util.TimeZone

/**
 * Notifications list. Tapping a row marks it read and resolves its `link`:
 *  - relative `/app/player/{tmdbId}…` → open the title's detail,
 *  - `http(s)://` → Custom Tab, otherwise stay in the app.
 *
 * Items sit in a centred `widthIn(max = 720.dp)` column for stretched devices.
 */
@Composable
fun NotificationsScreen(
    onBack: () -> Unit,
    // tmdbId + type → Detail.
    onOpenDetail: (tmdbId: Int, type: String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: NotificationsViewModel = hiltViewModel(activityViewModelStoreOwner()),
) {
    // Collection pauses while the lifecycle is below STARTED, so the state can lag until the
    // screen is visible again.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Recounted only when the notifications list instance changes. With three items of which one
    // is unread, this gives 1, so mark-all is enabled.
    val unreadCount = remember(state.notifications) { state.notifications.count { !it.isRead } }

    Scaffold(
        modifier = modifier.fillMaxSize().testTag("phone-notif-root"),
        containerColor = KtimeBrand.ink,
        topBar = {
            TopAppBar(
                title = { Text("Notifications") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The auto-mirrored arrow flips to point the other way under a
                        // right-to-left layout.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    TextButton(
                        onClick = { viewModel.markAllRead() },
                        enabled = unreadCount > 0,
                        modifier = Modifier.testTag("phone-notif-markall"),
                    ) {
                        // The text colour follows the same unreadCount > 0 test as enabled, so a
                        // disabled button also looks faded.
                        Text(
                            text = "Mark all read",
                            color = if (unreadCount > 0) KtimeBrand.saffron else KtimeBrand.boneFade,
                        )
                    }
                },
                colors = androidx.compose.material3.TopAppBarDefaults.topAppBarColors(
                    containerColor = KtimeBrand.ink,
                ),
            )
        },
    ) { padding ->
        Box(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentAlignment = Alignment.TopCenter,
        ) {
            // Branch order matters: loading and error take over the whole screen only while the
            // list is empty. With 4 items and isLoading true, control reaches the else branch and
            // the list stays visible under the refresh indicator.
            when {
                state.isLoading && state.notifications.isEmpty() -> NotificationsShimmer()
                // An error that arrives while items are already shown is not displayed anywhere on
                // this screen; the list stays as it is.
                state.error != null && state.notifications.isEmpty() ->
                    NotificationsError(state.error) { viewModel.refresh() }
                state.notifications.isEmpty() -> NotificationsEmpty()
                else -> {
                    // isLoading serves both as the first-load flag and as the pull-to-refresh
                    // spinner flag, so any reload with items present shows the spinner.
                    val refreshing = state.isLoading
                    val refreshState = rememberPullToRefreshState()
                    PullToRefreshBox(
                        isRefreshing = refreshing,
                        onRefresh = { viewModel.refresh() },
                        modifier = Modifier.fillMaxSize(),
                        state = refreshState,
                    ) {
                        // The max width is applied before fillMaxSize, so the list stops at 720dp,
                        // and the parent Box's TopCenter alignment centres it.
                        LazyColumn(
                            modifier = Modifier
                                .widthIn(max = 720.dp)
                                .fillMaxSize()
                                .testTag("phone-notif-list"),
                            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                        ) {
                            // Keying by id keeps each row's identity when items are reordered or
                            // removed. LazyColumn requires unique keys, so two notifications with
                            // the same id would fail at layout.
                            items(
                                state.notifications,
                                key = { it.id },
                                contentType = { "notif" },
                            ) { n ->
                                NotificationRow(
                                    item = n,
                                    onClick = {
                                        // Mark read + resolve the backend deep-link
                                        // (null-safe) — player link → Detail,
                                        // web link → Custom Tab.
                                        viewModel.markRead(n.id)
                                        handleDeepLink(
                                            link = n.link,
                                            onOpenDetail = onOpenDetail,
                                            onOpenUrl = { url -> openCustomTab(context, url) },
                                        )
                                    },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Resolve a notification `link` to a tap action.
 * player link (`/app/player/{tmdbId}…`) → [onOpenDetail]; web link
 * (`http://` / `https://`) → [onOpenUrl]; a null / blank /
 * unrecognised link → stay in the renderer.
 */
internal fun handleDeepLink(
    link: String?,
    onOpenDetail: (tmdbId: Int, type: String) -> Unit,
    onOpenUrl: (url: String) -> Unit,
) {
    // A null or blank link makes the tap only mark the item read, with no navigation.
    if (link.isNullOrBlank()) return
    when {
        link.startsWith("http://") || link.startsWith("https://") -> onOpenUrl(link)
        // Worked example: "/app/player/550/season/1" loses its prefix to give "550/season/1", is
        // cut at the first '/' to "550", and calls onOpenDetail(550, "content"). "/app/player/abc"
        // parses to null and does nothing. The type passed is always "content".
        link.startsWith("/app/player/") ->
            link.removePrefix("/app/player/")
                .substringBefore('/')
                .toIntOrNull()
                ?.let { onOpenDetail(it, "content") }
        else -> Unit
    }
}

/**
 * Lays out one notification as a clickable row at least 72dp tall: a fixed 8dp dot slot, a
 * weighted text column, and a trailing age label. Read items show no dot and a muted title.
 */
@Composable
private fun NotificationRow(
    item: NotificationItem,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 72.dp)
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp)
            .testTag("phone-notif-row-${item.id}"),
        verticalAlignment = Alignment.Top,
    ) {
        // Unread dot column.
        Box(
            modifier = Modifier
                .padding(top = 6.dp, end = 12.dp)
                .size(8.dp)
                .then(
                    if (!item.isRead) {
                        // The 8dp box stays in place even for read items, so titles line up
                        // whether or not a dot is drawn.
                        Modifier
                            .background(KtimeBrand.saffron, CircleShape)
                            .testTag("phone-notif-unread-dot-${item.id}")
                    } else Modifier
                ),
        )
        // Weight 1f gives the text all remaining width, which keeps the age label pinned to the
        // trailing edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = item.title,
                style = MaterialTheme.typography.titleSmall,
                color = if (item.isRead) KtimeBrand.boneMute else KtimeBrand.bone,
            )
            // A whitespace-only body counts as missing, so no empty line or padding is added under
            // the title.
            val body = item.body?.takeIf { it.isNotBlank() }
            if (body != null) {
                // Direction is chosen per body, and only the body is wrapped, so the title and age
                // label keep the screen's ambient direction.
                val rtl = body.isPersian()
                CompositionLocalProvider(
                    LocalLayoutDirection provides if (rtl) LayoutDirection.Rtl else LayoutDirection.Ltr,
                ) {
                    Text(
                        text = body,
                        style = if (rtl) {
                            // Persian bodies use bodyMedium passed through forDirection for Rtl;
                            // other bodies use plain bodyMedium.
                            MaterialTheme.typography.bodyMedium.forDirection(LayoutDirection.Rtl)
                        } else {
                            MaterialTheme.typography.bodyMedium
                        },
                        color = KtimeBrand.boneMute,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(top = 2.dp),
                    )
                }
            }
        }
        // Time ago on the trailing edge — parsed as UTC "YYYY-MM-DD HH:mm:ss",
        // single-unit display ("2h"-style).
        val ago = remember(item.createdAt) { relativeTime(item.createdAt) }
        // relativeTime returns null for an unparseable or blank timestamp, and then the label is
        // left out entirely.
        if (ago != null) {
            Text(
                text = ago,
                style = MaterialTheme.typography.labelSmall,
                color = KtimeBrand.boneFade,
                modifier = Modifier.padding(start = 8.dp, top = 2.dp),
            )
        }
    }
}

/**
 * Turns a UTC timestamp such as "YYYY-MM-DD HH:mm[:ss]", or its T-separated form, into a one-unit
 * age label. It returns null for blank input, wrong shapes, or non-numeric fields (toInt throws,
 * and the catch turns that into null). Seconds default to 0 when they are missing or not numeric.
 * Calendar is lenient by default, so an out-of-range month or day rolls over into the next month
 * or day rather than failing.
 */
fun relativeTime(raw: String): String? {
    if (raw.isBlank()) return null
    // Every 'T' becomes a space, and the first 19 characters are kept, which drops fractional
    // seconds and zone suffixes from ISO-style strings before splitting.
    val sanitized = raw.replace('T', ' ').take(19)
    val parts = sanitized.split(" ")
    if (parts.size < 2) return null
    val d = parts[0].split("-"); val t = parts[1].split(":")
    if (d.size != 3 || t.size < 2) return null
    return try {
        // clear() zeroes milliseconds and every other field, so the instant is exact to the
        // second; the UTC zone keeps the device zone from shifting it.
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { clear() }
        // Calendar months are zero-based, hence the minus one.
        cal.set(d[0].toInt(), d[1].toInt() - 1, d[2].toInt(), t[0].toInt(), t[1].toInt(), t.getOrNull(2)?.toIntOrNull() ?: 0)
        // A timestamp in the future, for example when the server clock runs ahead, gives a
        // negative difference that is clamped to 0 and shown as "now".
        val secs = ((System.currentTimeMillis() - cal.timeInMillis) / 1000).coerceAtLeast(0L)
        // Integer division truncates: 119 s gives "1m", 86,399 s gives "23h", and 691,200 s (8
        // days) gives "1w".
        when {
            secs < 60 -> "now"
            secs < 3_600 -> "${secs / 60}m"
            secs < 86_400 -> "${secs / 3_600}h"
            secs < 604_800 -> "${secs / 86_400}d"
            else -> "${secs / 604_800}w"
        }
    } catch (_: Exception) { null }
}

/**
 * A placeholder column capped at 720dp like the list, shown only while the first load runs with no
 * items.
 */
@Composable
private fun NotificationsShimmer() {
    Column(
        modifier = Modifier
            .widthIn(max = 720.dp)
            .fillMaxWidth()
            .padding(16.dp)
            .testTag("phone-notif-shimmer"),
    ) {
        // Always five bars, whatever the number of items that later arrive. The vertical padding
        // sits inside the 56dp height, so each bar's shimmer area is 44dp tall.
        repeat(5) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(vertical = 6.dp)
                    .shimmer(),
            )
        }
    }
}

/**
 * A full-screen centred error with a retry button; the screen wires onRetry to
 * viewModel.refresh().
 */
@Composable
private fun NotificationsError(message: String?, onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .testTag("phone-notif-error"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "Couldn't load notifications",
            style = MaterialTheme.typography.titleMedium,
            color = KtimeBrand.bone,
            textAlign = TextAlign.Center,
        )
        // A null or blank message leaves only the generic heading above the button.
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
            modifier = Modifier.testTag("phone-notif-retry"),
        ) { Text("Retry") }
    }
}

/**
 * A static, centred message shown when loading has finished without error and the list is empty.
 */
@Composable
private fun NotificationsEmpty() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .testTag("phone-notif-empty"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "Nothing new.",
            style = MaterialTheme.typography.titleMedium,
            color = KtimeBrand.bone,
            textAlign = TextAlign.Center,
        )
        Text(
            text = "We'll tell you when a request lands or a new episode drops",
            style = MaterialTheme.typography.bodyMedium,
            color = KtimeBrand.boneMute,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 4.dp),
        )
    }
}
