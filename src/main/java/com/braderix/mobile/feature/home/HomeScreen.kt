/*
 * Renders the phone home feed from the shared HomeViewModel by collecting its uiState and choosing
 * one of three bodies: a shimmer placeholder, a full-screen error, or a pull-to-refresh
 * LazyColumn. The feed starts with a chip row for browse pages, then has one HomeRow per
 * ContentRow. Live rows go to HomeLiveRow and other rows become horizontal poster strips. A long
 * press on a poster stores the row and item in local `sheet` state, which opens a bottom sheet
 * that calls removeContinueWatching or addToWatchlist. One SnackbarHostState carries transient
 * messages and refresh failures, and a tab-reselect flow scrolls the feed back to its top.
 */
package com.braderix.mobile.feature.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BookmarkAdd
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braderix.mobile.navigation.LocalTabReselect
import com.braderix.mobile.navigation.LocalWindowSizeClass
import com.braderix.mobile.feature.livetv.LiveTvChannelCard
import com.braderix.mobile.feature.watchlist.SheetRow
import com.braderix.mobile.navigation.PhoneRoutes
import com.braderix.mobile.ui.components.PosterCard
import com.braderix.mobile.ui.components.shimmer
import com.braderix.mobile.ui.theme.KtimeMonogramM3
import com.braderix.tv.core.network.dto.ContentRow
import com.braderix.tv.core.network.dto.ContentSummary
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.core.ui.theme.v2.forDirection
import com.braderix.tv.core.ui.util.isPersian
import com.braderix.tv.core.ui.util.rowDisplayTitle
import com.braderix.tv.feature.home.HomeUiState
import com.braderix.tv.feature.home.HomeViewModel
import com.braderix.tv.feature.home.TransientMessage
import kotlinx.coroutines.flow.collectLatest

/**
 * Phone home feed: a Compose layer over the shared [HomeViewModel] that renders its [HomeUiState].
 */
@Composable
fun HomeScreen(
    onOpenDetail: (id: Int, type: String) -> Unit,
    onPlay: (id: Int, source: String, episodeId: Int) -> Unit,
    onPlayLive: (channelId: Int) -> Unit,
    onOpenBrowse: (slug: String) -> Unit,
    onOpenIranian: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the
    // screen recomposes only from emissions seen while it is visible.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val wsc = LocalWindowSizeClass.current
    // Poster cell scales with the window width class.
    val (posterW, posterH) = posterCellSize(wsc.widthSizeClass)

    // The list state is hoisted here instead of inside the LazyColumn so that the reselect effect
    // below can drive the same scroll position.
    val lazyListState = rememberLazyListState()
    // Both snackbar effects and the SnackbarHost at the bottom of the Box share this one host
    // state; showSnackbar suspends until its snackbar is dismissed or times out.
    val snackbar = remember { SnackbarHostState() }
    val tabReselect = LocalTabReselect.current
    // Card whose long-press sheet is open, with its row; null while the sheet is closed.
    var sheet by remember { mutableStateOf<Pair<ContentRow, ContentSummary>?>(null) }

    // Scroll the feed back to the top when the Home tab is re-selected.
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) starts this collection once and keeps it for the composition's
        // lifetime, and collectLatest cancels a scroll animation still running when another
        // reselect arrives.
        tabReselect.collectLatest {
            lazyListState.animateScrollToItem(0)
        }
    }

    // Show the view model's transient message, then mark it consumed.
    LaunchedEffect(state.transientMessage) {
        // The effect restarts whenever transientMessage changes. consumeMessage runs only after
        // showSnackbar returns, so if a new message replaces this one first, this coroutine is
        // cancelled before it consumes the old id.
        state.transientMessage?.let { msg: TransientMessage ->
            snackbar.showSnackbar(msg.text)
            viewModel.consumeMessage(msg.id)
        }
    }
    // Background-refresh failure that kept a prior feed on screen.
    LaunchedEffect(state.error, state.rows.isNotEmpty()) {
        // Keying on rows.isNotEmpty() instead of the list makes the effect rerun when the error
        // changes or the feed goes from empty to filled, not on every new rows list; an error with
        // no rows is left to HomeError.
        if (state.error != null && state.rows.isNotEmpty()) {
            snackbar.showSnackbar("Couldn't refresh — showing previous")
        }
    }

    val visibleRows = state.rows
    Box(modifier = modifier.fillMaxSize()) {
        // Branch order matters. With isLoading true, empty rows and an error set, the shimmer
        // wins. With no loading, no error and empty rows, the else branch shows a feed holding
        // only the browse chips.
        when {
            // Loading cold start: shimmer poster rows.
            state.isLoading && state.rows.isEmpty() -> {
                HomeShimmer(posterW, posterH)
            }
            // First-load failure with nothing to show.
            state.error != null && state.rows.isEmpty() -> {
                HomeError(message = state.error, onRetry = { viewModel.refresh() })
            }
            else -> {
                // Pull-to-refresh wraps the feed body.
                val refreshState = rememberPullToRefreshState()
                // isRefreshing needs rows to be present, because a cold load is handled by the
                // shimmer branch, so the pull indicator spins only over an existing feed.
                PullToRefreshBox(
                    isRefreshing = state.isLoading && state.rows.isNotEmpty(),
                    onRefresh = { viewModel.refresh() },
                    state = refreshState,
                    modifier = Modifier
                        .fillMaxSize()
                        .testTag("phone-home-refresh"),
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        // Stale pill over the cached feed.
                        if (state.isFromCache) StalePill()

                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize()
                                .testTag("phone-home-feed"),
                            state = lazyListState,
                            contentPadding = PaddingValues(bottom = 16.dp, top = 8.dp),
                        ) {
                            // Browse chips sit at the top of the feed.
                            item(key = "browse-chips") {
                                BrowseChipsRow(
                                    onOpenBrowse = onOpenBrowse,
                                    onOpenIranian = onOpenIranian,
                                )
                            }
                            // Lazy list keys must be unique across the whole list, including
                            // "browse-chips". A row key falls back from kind to title to the row's
                            // hashCode string, so two rows sharing a kind or a title would
                            // collide. contentType lets rows of the same type reuse compositions,
                            // and rows with no type share "row".
                            items(
                                count = visibleRows.size,
                                key = { idx -> visibleRows[idx].let { it.kind ?: it.title ?: it.hashCode().toString() } },
                                contentType = { idx -> visibleRows[idx].type ?: "row" },
                            ) { idx ->
                                val row = visibleRows[idx]
                                // The live-row callback is rebuilt per row, so setLivePlaybackRow
                                // receives exactly the items of the row whose channel was tapped,
                                // and it runs before the navigation callback.
                                HomeRow(
                                    row = row,
                                    posterW = posterW,
                                    posterH = posterH,
                                    onOpenDetail = onOpenDetail,
                                    onPlay = onPlay,
                                    // A live row's channels go to the player first, so it zaps within the row.
                                    onPlayLive = { id -> viewModel.setLivePlaybackRow(row.items); onPlayLive(id) },
                                    onLongPress = { item -> sheet = row to item },
                                )
                            }
                        }
                    }
                }
            }
        }
        // Placed last in the Box so snackbars draw above whichever body branch is showing.
        SnackbarHost(hostState = snackbar, modifier = Modifier.align(Alignment.BottomCenter))
    }

    // Long-press sheet, as on My List: a Continue Watching card can leave its row, any other
    // poster can go to My List. The view model's transient message confirms or reports failure.
    sheet?.let { (row, item) ->
        ModalBottomSheet(
            onDismissRequest = { sheet = null },
            modifier = Modifier.testTag("phone-home-sheet"),
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .padding(bottom = 24.dp),
            ) {
                // Falls back from the title to titleFa to an empty string, so a nameless item
                // yields a blank heading instead of a null.
                Text(
                    text = item.title ?: item.titleFa ?: "",
                    style = MaterialTheme.typography.titleMedium,
                    color = KtimeBrand.bone,
                )
                Spacer(Modifier.height(16.dp))
                // The sheet offers exactly one action, chosen by the row's type, not by any field
                // of the item.
                if (row.type == "continue") {
                    // The source defaults to "content", as in the poster click path, and episodeId
                    // is passed through even when null. The sheet closes at once, without waiting
                    // for the view model's result.
                    SheetRow(
                        icon = Icons.Outlined.Delete,
                        label = "Remove from Continue Watching",
                        tag = "phone-home-sheet-remove",
                        tint = MaterialTheme.colorScheme.error,
                        onClick = {
                            viewModel.removeContinueWatching(item.id, item.source ?: "content", item.episodeId)
                            sheet = null
                        },
                    )
                } else {
                    // Only the item id reaches addToWatchlist; its source is not passed.
                    SheetRow(
                        icon = Icons.Outlined.BookmarkAdd,
                        label = "Add to My List",
                        tag = "phone-home-sheet-add",
                        tint = KtimeBrand.bone,
                        onClick = {
                            viewModel.addToWatchlist(item.id)
                            sheet = null
                        },
                    )
                }
            }
        }
    }
}

/**
 * Draws one feed row, handing live rows off to HomeLiveRow and drawing every other type as an
 * optional title over a strip of PosterCells whose tap either plays or opens detail.
 */
@Composable
fun HomeRow(
    row: ContentRow,
    posterW: Dp,
    posterH: Dp,
    onOpenDetail: (id: Int, type: String) -> Unit,
    onPlay: (id: Int, source: String, episodeId: Int) -> Unit,
    onPlayLive: (channelId: Int) -> Unit,
    onLongPress: (ContentSummary) -> Unit = {},
) {
    // The early return means live rows never get the poster layout, the row test tag or long-press
    // handling.
    if (row.type == "live") {
        HomeLiveRow(row = row, onPlayLive = onPlayLive)
        return
    }
    val title = rowDisplayTitle(row.title, row.titleFa)
    val isContinueRow = row.type == "continue"
    // Used only in the test tag, with the same fallback as the feed key but ending in "row", so
    // rows lacking both kind and title share the tag "phone-home-row-row".
    val key = row.kind ?: row.title ?: "row"
    Column(Modifier.fillMaxWidth()) {
        if (title.isNotBlank()) {
            // isPersian is computed on the already chosen display title, so the direction follows
            // whichever language rowDisplayTitle returned.
            val isFa = isPersian(title)
            // Persian titles use the right-to-left text style.
            val titleStyle = if (isFa) {
                forDirection(MaterialTheme.typography.titleMedium, LayoutDirection.Rtl)
            } else {
                MaterialTheme.typography.titleMedium
            }
            // Providing the direction flips the meaning of `start` padding, so a Persian title
            // sits 16dp from the right edge instead of the left.
            CompositionLocalProvider(
                LocalLayoutDirection provides
                    (if (isFa) LayoutDirection.Rtl else LayoutDirection.Ltr),
            ) {
                Text(
                    text = title,
                    color = KtimeBrand.bone,
                    style = titleStyle,
                    modifier = Modifier.padding(start = 16.dp, top = 20.dp, bottom = 8.dp),
                )
            }
        }
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("phone-home-row-$key"),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Continue-row keys combine id and episodeId, because the same title could appear more
            // than once with different episodes; id 42 with episode 7 gives "42-7", and a null
            // episode gives "42-null". Other rows key by the bare Int id, so duplicate ids within
            // one such row would collide.
            items(
                count = row.items.size,
                key = { i ->
                    row.items[i].let { if (isContinueRow) "${it.id}-${it.episodeId}" else it.id }
                },
                contentType = { "poster" },
            ) { i ->
                val item = row.items[i]
                // The continue row plays directly; other rows open the detail page.
                PosterCell(
                    item = item,
                    width = posterW,
                    height = posterH,
                    onClick = {
                        if (isContinueRow) {
                            // The continue row plays the item's episode (the player resumes at its
                            // saved position) instead of opening its detail page.
                            onPlay(item.id, item.source ?: "content", item.episodeId ?: -1)
                        } else {
                            // The source string, defaulting to "content", is passed as the detail
                            // screen's type argument; the play path above sends -1 when episodeId
                            // is null.
                            onOpenDetail(item.id, item.source ?: "content")
                        }
                    },
                    onLongClick = { onLongPress(item) },
                )
            }
        }
    }
}

/**
 * Lays out a live row as a titled strip of channel cards whose taps pass the channel id to
 * onPlayLive; the title handling copies HomeRow.
 */
@Composable
private fun HomeLiveRow(
    row: ContentRow,
    onPlayLive: (channelId: Int) -> Unit,
) {
    val title = rowDisplayTitle(row.title, row.titleFa)
    Column(
        Modifier
            .fillMaxWidth()
            .testTag("phone-home-live-row"),
    ) {
        if (title.isNotBlank()) {
            val isFa = isPersian(title)
            val titleStyle = if (isFa) {
                forDirection(MaterialTheme.typography.titleMedium, LayoutDirection.Rtl)
            } else {
                MaterialTheme.typography.titleMedium
            }
            CompositionLocalProvider(
                LocalLayoutDirection provides
                    (if (isFa) LayoutDirection.Rtl else LayoutDirection.Ltr),
            ) {
                Text(
                    text = title,
                    color = KtimeBrand.bone,
                    style = titleStyle,
                    modifier = Modifier.padding(start = 16.dp, top = 20.dp, bottom = 8.dp),
                )
            }
        }
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Channels are keyed by id alone, so a channel listed twice in one row would give a
            // duplicate key.
            items(
                count = row.items.size,
                key = { i -> row.items[i].id },
                contentType = { "live" },
            ) { i ->
                val item = row.items[i]
                LiveChannelCell(
                    item = item,
                    onClick = { onPlayLive(item.id) },
                )
            }
        }
    }
}

/** One poster of a home row: its art, watch progress and episode label. */
@Composable
private fun PosterCell(
    item: ContentSummary,
    width: Dp,
    height: Dp,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    // Arguments are positional, so their order must match PosterCard's parameter list exactly. The
    // title may be null when both title and titleFa are missing.
    PosterCard(
        item.title ?: item.titleFa,
        item.posterUrl,
        width,
        height,
        onClick,
        Modifier.testTag("phone-home-card-${item.id}"),
        item.progressPercent,
        item.episodeId,
        onLongClick,
    )
}

/** One channel of the live row; it plays on tap and has no favourite toggle here. */
@Composable
private fun LiveChannelCell(
    item: ContentSummary,
    onClick: () -> Unit,
) {
    // The card width is fixed at 160dp and, unlike posters, does not follow the window size class;
    // a missing name becomes an empty string.
    LiveTvChannelCard(
        channelId = item.id,
        name = item.title ?: item.titleFa.orEmpty(),
        isFavorite = false,
        onClick = onClick,
        onToggleFavorite = {},
        width = 160.dp,
    )
}

/**
 * Drawn in the Column above the LazyColumn, not as a list item, so it stays in place while the
 * feed scrolls beneath it.
 */
@Composable
private fun StalePill() {
    // Shown over a cached feed; the view model owns the flag.
    Surface(
        color = MaterialTheme.colorScheme.surfaceContainerHigh,
        shape = MaterialTheme.shapes.small,
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .testTag("phone-home-stale-banner"),
    ) {
        Text(
            text = "Showing saved feed",
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        )
    }
}

/**
 * Puts an "Iranian" chip first, then one chip per BROWSE_PAGES entry whose label is the slug
 * string itself; each tap passes that slug to onOpenBrowse.
 */
@Composable
fun BrowseChipsRow(
    onOpenBrowse: (slug: String) -> Unit,
    onOpenIranian: () -> Unit,
) {
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .testTag("phone-home-browse-chips"),
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item(key = "iranian") {
            AssistChip(onClick = onOpenIranian, label = { Text("Iranian") })
        }
        // Chips are keyed by the page string, so BROWSE_PAGES entries must be distinct and none
        // may equal "iranian".
        items(PhoneRoutes.BROWSE_PAGES.size, key = { PhoneRoutes.BROWSE_PAGES[it] }, contentType = { "chip" }) { i ->
            val page = PhoneRoutes.BROWSE_PAGES[i]
            AssistChip(onClick = { onOpenBrowse(page) }, label = { Text(page) })
        }
    }
}

/**
 * Draws three placeholder rows of four poster boxes, with the same header padding and spacing as
 * HomeRow, so the layout shifts little when real rows arrive.
 */
@Composable
private fun HomeShimmer(
    posterW: Dp,
    posterH: Dp,
) {
    // statusBarsPadding applies only to this placeholder and not to the feed branch.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(top = 8.dp)
            .testTag("phone-home-shimmer"),
    ) {
        repeat(3) {
            // row header shimmer
            Box(
                Modifier
                    .padding(start = 16.dp, top = 20.dp, bottom = 8.dp)
                    .width(120.dp)
                    .height(16.dp)
                    .shimmer(),
            )
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                userScrollEnabled = false,
            ) {
                items(4) {
                    Box(
                        Modifier
                            .width(posterW)
                            .height(posterH)
                            .shimmer(),
                    )
                }
            }
        }
    }
}

/**
 * Fills the screen when the first load fails, showing a monogram, a fixed heading, the error text
 * if present and a button that calls onRetry.
 */
@Composable
private fun HomeError(message: String?, onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .testTag("phone-home-error"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        KtimeMonogramM3(size = 48.dp)
        Spacer(Modifier.height(16.dp))
        Text(
            text = "Couldn't load your feed",
            color = KtimeBrand.bone,
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
        )
        // A null or blank message hides the detail line, leaving only the fixed heading.
        if (!message.isNullOrBlank()) {
            Text(
                text = message,
                color = KtimeBrand.boneMute,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
        Spacer(Modifier.height(16.dp))
        Button(
            onClick = onRetry,
            modifier = Modifier.testTag("phone-home-retry"),
        ) { Text("Retry") }
    }
}

/** Poster cell size: 110x165dp on compact width, 140x210dp otherwise. */
private fun posterCellSize(widthClass: WindowWidthSizeClass): Pair<Dp, Dp> {
    // Both sizes keep a 2:3 width-to-height ratio, and Medium and Expanded widths both get the
    // larger cell.
    return if (widthClass == WindowWidthSizeClass.Compact) {
        Pair(110.dp, 165.dp)
    } else {
        Pair(140.dp, 210.dp)
    }
}
