/*
 * Renders a phone browse page for one catalog kind: it asks the shared view model to load the
 * page, observes its state and switches between a shimmer placeholder, an error panel with retry,
 * an empty panel and a vertical feed of horizontal poster rows. The window width class is read
 * once per composition and turned into a card size, padding and spacing that every row uses.
 * Loading is started by a keyed effect and restarted only by the Retry button, so the view model
 * owns all fetching. Row filtering happens before the feed is built, which means a Content state
 * can still show the empty panel.
 */
package com.braderix.mobile.feature.browse

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.GridView
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braderix.mobile.navigation.PhoneRoutes
import com.braderix.mobile.navigation.LocalWindowSizeClass
import com.braderix.mobile.ui.components.shimmer
import com.braderix.mobile.ui.theme.KtimeMonogramM3
import com.braderix.tv.core.network.dto.ContentRow
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.core.ui.theme.v2.forDirection
import com.braderix.tv.core.ui.util.isPersian
import com.braderix.tv.core.ui.util.rowDisplayTitle
import com.braderix.tv.feature.browse.BrowseState
import com.braderix.tv.feature.browse.BrowseViewModel
import kotlin.Pair

/**
 * Phone browse page for one catalog kind: a LazyColumn of horizontal poster rows,
 * fed by the shared [BrowseViewModel].
 *
 * Layout: the window width size class picks the card size — compact gets 110×165
 * cards with horizontal padding 16 / row spacing 8; any wider class gets 140×210
 * cards with padding 24 / spacing 12.
 *
 * States:
 *  • Loading → column of 3 shimmering section-title bars + shimmering cards.
 *  • Error → centered KTime monogram + "Couldn't load this page" title + message
 *    + Retry `Button` that re-fires `viewModel.load(pageName)`.
 *  • Empty → soft empty state ("Nothing here yet" / "Check back after the next
 *    update").
 *  • Content → poster rows.
 */
@Composable
fun BrowsePageScreen(
    pageName: String,
    onBack: () -> Unit,
    onOpenDetail: (id: Int, source: String) -> Unit,
    onPlay: (id: Int, source: String, episodeId: Int) -> Unit,
    onOpenCatalog: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: BrowseViewModel = hiltViewModel(),
) {
    // Collection is tied to the lifecycle, so state updates stop arriving while the screen is
    // below STARTED and resume when it returns.
    val uiState by viewModel.state.collectAsStateWithLifecycle()
    val windowSizeClass = LocalWindowSizeClass.current
    // The pair is destructured into width and height, and both values are passed down to every row
    // and to the shimmer, so cards and placeholders stay the same size.
    val (cellW, cellH) = browseRowCardSize(windowSizeClass.widthSizeClass)
    // Compact phone → tighter horizontal padding (16dp); wider → 24dp.
    val rowPadding =
        if (windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact) 16.dp else 24.dp
    // Compact phone → 8dp spacing; wider → 12dp.
    val rowSpacing =
        if (windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact) 8.dp else 12.dp

    // Keyed on pageName, so load runs on first composition and again only when the page name
    // changes, never on ordinary recomposition; a change of page cancels the previous effect's
    // coroutine before starting the new one.
    LaunchedEffect(pageName) { viewModel.load(pageName) }

    // The TopAppBar hides on scroll (`enterAlwaysScrollBehavior`). Pages listed in
    // `PhoneRoutes.CATALOG_KINDS` get the catalog-grid action.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()
    // Plain membership test; a page name outside CATALOG_KINDS gets a bar with the back arrow and
    // no actions.
    val gridAction = pageName in PhoneRoutes.CATALOG_KINDS

    // The nested scroll connection sits on the Scaffold so scroll deltas from the feed reach the
    // app bar's scroll behavior, which is what lets the bar collapse and reappear.
    Scaffold(
        modifier = modifier
            .fillMaxSize()
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .testTag("phone-browse-root"),
        topBar = {
            TopAppBar(
                title = { Text(text = pageName.replaceFirstChar { it.uppercase() }) },
                navigationIcon = {
                    IconButton(
                        onClick = onBack,
                        modifier = Modifier.testTag("phone-browse-back"),
                    ) {
                        // Tinted with the brand bone colour so it matches the title on the dark
                        // bar.
                        Icon(
                            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                            contentDescription = "Back",
                            tint = KtimeBrand.bone,
                        )
                    }
                },
                actions = {
                    if (gridAction) {
                        // The click passes the current page name through, so the caller decides
                        // which catalog to open; the test tag embeds the same name, for example
                        // "phone-browse-grid-movies" when pageName is "movies".
                        IconButton(
                            onClick = { onOpenCatalog(pageName) },
                            modifier = Modifier.testTag("phone-browse-grid-${pageName}"),
                        ) {
                            // Same tint as the back icon.
                            Icon(
                                imageVector = Icons.Rounded.GridView,
                                tint = KtimeBrand.bone,
                                contentDescription = "${pageName.replaceFirstChar { it.uppercase() }} catalog",
                            )
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = KtimeBrand.ink,
                    scrolledContainerColor = MaterialTheme.colorScheme.surfaceContainer,
                    titleContentColor = KtimeBrand.bone,
                ),
                scrollBehavior = scrollBehavior,
            )
        },
        containerColor = KtimeBrand.ink,
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // Binding the state to s enables the smart casts below, so s.message and s.rows can be
            // read without casting.
            when (val s = uiState) {
                is BrowseState.Loading -> BrowseShimmer(cellW, cellH)
                is BrowseState.Error ->
                    BrowseError(message = s.message, onRetry = { viewModel.load(pageName) })
                is BrowseState.Content -> {
                    // Hide the Live row; skip empty rows.
                    val rows = remember(s.rows) {
                        // Recomputed only when s.rows changes. For example, rows live(3 items),
                        // continue(0 items) and trending(5 items) reduce to just trending: live is
                        // dropped by type, and continue is dropped for having no items.
                        s.rows.rows.filter { it.type != "live" && it.items.isNotEmpty() }
                    }
                    // Reached when every row was filtered out, so a successful load can still end
                    // in the empty panel.
                    if (rows.isEmpty()) {
                        BrowseEmpty()
                    } else {
                        // Top padding 8dp and bottom padding 16dp keep the first header off the
                        // app bar and the last row off the screen edge.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize()
                                .testTag("phone-browse-feed"),
                            contentPadding = PaddingValues(bottom = 16.dp, top = 8.dp),
                        ) {
                            // The key falls back from kind to title to hashCode, so a row with no
                            // kind but the title "Top" gets the key "Top". Lazy list keys must be
                            // unique within the list, so two rows sharing a kind, or a title when
                            // kind is null, would collide. contentType groups rows by type so
                            // composition can be reused between rows of the same type.
                            items(
                                count = rows.size,
                                key = { i -> rows[i].kind ?: rows[i].title ?: rows[i].hashCode().toString() },
                                contentType = { i -> rows[i].type ?: "row" },
                            ) { i ->
                                BrowseRow(
                                    row = rows[i],
                                    cellW = cellW,
                                    cellH = cellH,
                                    rowPadding = rowPadding,
                                    rowSpacing = rowSpacing,
                                    onOpenDetail = onOpenDetail,
                                    onPlay = onPlay,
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
 * Picks the row-card size by window width size class:
 *  • **Compact** → 110×165 cards.
 *  • Any wider class → 140×210 cards.
 */
private fun browseRowCardSize(widthClass: WindowWidthSizeClass): Pair<Dp, Dp> = when (widthClass) {
    // Both sizes keep a 2:3 poster ratio: 110/165 and 140/210 both reduce to 2/3.
    WindowWidthSizeClass.Compact -> 110.dp to 165.dp
    else -> 140.dp to 210.dp
}

/** One horizontal row: a section header (laid out RTL for Persian titles) + a LazyRow of posters. */
@Composable
internal fun BrowseRow(
    row: ContentRow,
    cellW: Dp,
    cellH: Dp,
    rowPadding: Dp,
    rowSpacing: Dp,
    onOpenDetail: (id: Int, source: String) -> Unit,
    onPlay: (id: Int, source: String, episodeId: Int) -> Unit,
) {
    // Section header built from the row's title and its Persian title.
    val title = rowDisplayTitle(row.title, row.titleFa)
    // The flag drives both the item keys below and the item content.
    val isContinue = row.type == "continue"
    // One scroll state per row. rememberLazyListState is saveable, and the enclosing LazyColumn
    // saves item state by key, so a row's horizontal position can come back when it scrolls out of
    // view and back in.
    val rowState = rememberLazyListState()

    Column(modifier = Modifier.fillMaxWidth()) {
        // A blank title skips the header entirely, but the posters are still shown.
        if (title.isNotBlank()) {
            // The direction is decided from the text itself, not from the device locale.
            val rtl = isPersian(title)
            // Only the header is wrapped in the provider, so the start padding lands on the right
            // edge for Persian titles while the LazyRow below keeps the surrounding layout
            // direction.
            CompositionLocalProvider(
                LocalLayoutDirection provides if (rtl) LayoutDirection.Rtl else LayoutDirection.Ltr,
            ) {
                Text(
                    text = title,
                    style = if (rtl) {
                        // The RTL branch passes the same titleMedium style through forDirection,
                        // so both branches share one base typography.
                        forDirection(MaterialTheme.typography.titleMedium, LayoutDirection.Rtl)
                    } else {
                        MaterialTheme.typography.titleMedium
                    },
                    color = KtimeBrand.bone,
                    modifier = Modifier.padding(start = rowPadding, top = 20.dp, bottom = 8.dp),
                )
            }
        }
        // The test tag uses the same kind, then title, fallback as the feed key, but ends in the
        // literal "row" instead of a hash.
        LazyRow(
            state = rowState,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("phone-browse-row-${row.kind ?: row.title ?: "row"}"),
            contentPadding = PaddingValues(horizontal = rowPadding),
            horizontalArrangement = Arrangement.spacedBy(rowSpacing),
        ) {
            // In a continue row, the key combines the item id and episode id, so id 42 with
            // episode 7 becomes "42-7" and two episodes of one title stay distinct; other rows key
            // by the id alone, which must then be unique within the row.
            items(
                count = row.items.size,
                key = { j ->
                    val it = row.items[j]
                    if (isContinue) "${it.id}-${it.episodeId}" else it.id
                },
                contentType = { "poster" },
                itemContent = BrowseRowSummaryItem(row.items, isContinue, cellW, cellH, onPlay, onOpenDetail),
            )
        }
    }
}

/**
 * Loading placeholder: three skeleton "rows" mirroring the real content's shape —
 * a small section title bar + a non-scrollable LazyRow of four shimmer cards at
 * the row card size.
 */
@Composable
private fun BrowseShimmer(
    cellW: Dp,
    cellH: Dp,
) {
    // The padding here is fixed at 16dp and 8dp rather than taken from the width class; only the
    // card size follows the real layout.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 8.dp)
            .testTag("phone-browse-shimmer"),
    ) {
        // Three skeleton rows of four cards give twelve card placeholders. User scrolling is
        // turned off, so the placeholders cannot be dragged.
        repeat(3) {
            // Section-title skeleton
            Box(
                modifier = Modifier
                    .padding(start = 16.dp, top = 20.dp, bottom = 8.dp)
                    .width(120.dp)
                    .height(16.dp)
                    .shimmer(),
            )
            // Row skeleton: cards at the actual size
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                userScrollEnabled = false,
            ) {
                // The count is fixed at four whatever the screen width, so on wide screens the row
                // may end before the edge, and on narrow ones it may be clipped.
                items(4) {
                    Box(
                        modifier = Modifier
                            .width(cellW)
                            .height(cellH)
                            .shimmer(),
                    )
                }
            }
        }
    }
}

/** Error state: monogram + title + optional message + Retry button. */
@Composable
private fun BrowseError(
    message: String?,
    onRetry: () -> Unit,
) {
    // The content is centred both ways inside the full-size box, below the app bar padding applied
    // by the caller.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .testTag("phone-browse-error"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        KtimeMonogramM3(size = 48.dp)
        Spacer(Modifier.height(16.dp))
        Text(
            text = "Couldn't load this page",
            style = MaterialTheme.typography.titleMedium,
            color = KtimeBrand.bone,
            textAlign = TextAlign.Center,
        )
        // A null, empty or whitespace-only message is skipped, leaving just the title and the
        // button; for example, a message of "  " shows no second line.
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
        // Retry calls load directly, because the keyed effect would not fire again for an
        // unchanged pageName.
        Button(
            onClick = onRetry,
            modifier = Modifier.testTag("phone-browse-retry"),
        ) { Text("Retry") }
    }
}

/** Soft empty state — a kind with no rows yet. */
@Composable
private fun BrowseEmpty() {
    // Unlike the error panel, this panel has no action, so leaving or reopening the page is the
    // only way the screen loads again.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .testTag("phone-browse-empty"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        KtimeMonogramM3(size = 48.dp)
        Spacer(Modifier.height(16.dp))
        Text(
            text = "Nothing here yet",
            style = MaterialTheme.typography.titleMedium,
            color = KtimeBrand.bone,
            textAlign = TextAlign.Center,
        )
        Text(
            text = "Check back after the next update",
            style = MaterialTheme.typography.bodyMedium,
            color = KtimeBrand.boneMute,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 4.dp),
        )
    }
}
