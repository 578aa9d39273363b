/*
 * Renders the phone Live TV tab from LiveTvViewModel's uiState. It shows a loading shimmer or an
 * error panel only while no channels are loaded, and otherwise shows the channel content. Content
 * appears as horizontal category rows only for the All view with no search, and as a fixed-column
 * grid in every other case; on Expanded widths the category chips move into a 280dp side column.
 * Every user action goes to the view model (search, category filter, refresh, favourites, playback
 * row), and the screen itself holds only UI state: whether search is open, the feed scroll
 * position and the snackbar host. Before a play callback fires, the list the tapped card came from
 * is passed to setPlaybackRow, so the player can zap through that same list.
 */
package com.braderix.mobile.feature.livetv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braderix.mobile.navigation.LocalTabReselect
import com.braderix.mobile.navigation.LocalWindowSizeClass
import com.braderix.mobile.ui.components.shimmer
import com.braderix.mobile.ui.theme.KtimeMonogramM3
import com.braderix.tv.core.network.dto.LiveChannel
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.core.ui.theme.v2.forDirection
import com.braderix.tv.core.ui.util.isPersian
import com.braderix.tv.feature.livetv.LiveTvUiState
import com.braderix.tv.feature.livetv.LiveTvViewModel
import com.braderix.tv.feature.livetv.buildLiveTvRows
import com.braderix.tv.feature.livetv.liveTvCategoryRank
import com.braderix.tv.feature.livetv.liveTvRowsSignature
import com.braderix.tv.feature.livetv.rowHasOverflow
import com.braderix.tv.feature.livetv.visibleRowChannels
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Phone Live TV screen: a top bar with search, category chips (or a side column on
 * expanded widths) and a pull-to-refresh feed shown as category rows or a grid.
 * Re-selecting the tab closes search and scrolls the feed back to the top.
 */
@Composable
fun LiveTvScreen(
    onPlayChannel: (Int) -> Unit,
    modifier: Modifier = Modifier,
    model: LiveTvViewModel = hiltViewModel(),
) {
    // This is a delegated State read, so each access to uiState returns the latest emitted value,
    // including accesses inside the long-lived effect and the lambdas below. None of them work
    // from a copy captured at composition.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val windowSizeClass = LocalWindowSizeClass.current
    val widthSizeClass = windowSizeClass.widthSizeClass
    // Only the Expanded width class gets the side column; Compact and Medium keep the chips inline
    // above the feed.
    val isExpanded = widthSizeClass == WindowWidthSizeClass.Expanded

    // The list state is hoisted here rather than inside LiveRows so the tab-reselect handler can
    // scroll the rows feed. It is attached only to the LazyColumn in LiveRows, because the grid
    // uses its own default scroll state.
    val feedState = rememberLazyListState()
    val snackbarHostState = remember { SnackbarHostState() }
    // The open flag survives configuration changes. The query text itself lives in the view model,
    // so only this flag is saved here.
    var searchOpen by rememberSaveable { mutableStateOf(false) }

    val tabReselect = LocalTabReselect.current
    // The effect is keyed on Unit, so one collector runs for the screen's whole composition.
    // collectLatest cancels a still-running scroll animation if another reselect arrives. Each
    // pass closes the field, clears any query, then scrolls to the first item.
    LaunchedEffect(Unit) {
        tabReselect.collectLatest {
            searchOpen = false
            // This is skipped when the query is already empty, so a plain reselect does not make a
            // redundant search call.
            if (uiState.searchQuery.isNotEmpty()) model.searchChannels("")
            feedState.animateScrollToItem(0)
        }
    }

    // The width class drives both layouts. For example, Compact gives 2 grid columns and 160dp row
    // cards, Medium gives 3 columns and 200dp, and Expanded gives 4 columns and 200dp.
    val gridColumns = liveGridColumns(widthSizeClass)
    val rowCardWidth = liveRowCardWidth(widthSizeClass)

    // Long-press flips a channel's favourite and confirms it with a snackbar.
    val feedback = LocalHapticFeedback.current
    // The coroutine scope is tied to the composition. showSnackbar suspends, so it must run in a
    // coroutine, and that coroutine is cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()
    // wasFavorite is read before model.toggleFavorite runs, so the message describes the flip
    // rather than the updated state. For example, a channel id already in favoriteIds yields
    // "Removed from Favorites".
    val toggleFavorite: (LiveChannel) -> Unit = { channel ->
        val wasFavorite = channel.id in uiState.favoriteIds
        feedback.performHapticFeedback(HapticFeedbackType.LongPress)
        model.toggleFavorite(channel.id)
        scope.launch {
            // Each long-press launches its own showSnackbar call. SnackbarHostState shows one
            // snackbar at a time, so rapid toggles queue their messages instead of replacing each
            // other.
            snackbarHostState.showSnackbar(
                if (wasFavorite) "Removed from Favorites" else "Added to Favorites",
            )
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .testTag("phone-live-root"),
    ) {
        // The top bar stays above the body in every state, so search remains usable during loading
        // and after an error.
        Column(modifier = Modifier.fillMaxSize()) {
            // Closing search through the toggle also clears the query, which returns the feed to
            // the unfiltered list. Opening search leaves any existing query untouched.
            LiveTopBar(
                searchOpen = searchOpen,
                searchQuery = uiState.searchQuery,
                onToggleSearch = {
                    searchOpen = !searchOpen
                    if (!searchOpen) model.searchChannels("")
                },
                onSearchChange = { query: String -> model.searchChannels(query) },
                onClearSearch = { model.searchChannels("") },
            )

            // The order of these branches matters. The shimmer and the error panel need an empty
            // channel list, so a refresh that is in progress or has failed over existing data
            // keeps the content on screen instead.
            when {
                uiState.isLoading && uiState.channels.isEmpty() -> LiveShimmer(gridColumns)
                uiState.error != null && uiState.channels.isEmpty() -> LiveErrorState(
                    onRetry = { model.refresh() },
                )
                else -> {
                    if (isExpanded) {
                        Row(modifier = Modifier.fillMaxSize()) {
                            // The chips are keyed on this boolean rather than on the favourites
                            // set. Adding a second favourite therefore does not rebuild the chip
                            // list; only the empty to non-empty transition adds or removes the
                            // Favorites chip.
                            val hasFavorites = uiState.favoriteIds.isNotEmpty()
                            val chips = remember(uiState.categories, hasFavorites) {
                                orderedChips(uiState.categories, uiState.favoriteIds.isNotEmpty())
                            }
                            // The side column has a fixed 280dp width, and LiveContent takes the
                            // remaining width through weight(1f).
                            LiveCategoryColumn(
                                categories = chips,
                                selected = uiState.selectedCategory,
                                onSelect = { model.filterByCategory(it) },
                                modifier = Modifier
                                    .width(280.dp)
                                    .fillMaxHeight(),
                            )
                            // Chips are suppressed inside the content because the side column
                            // already shows them.
                            LiveContent(
                                state = uiState,
                                feedState = feedState,
                                gridColumns = gridColumns,
                                rowCardWidth = rowCardWidth,
                                showChipsInContent = false,
                                onPlayChannel = onPlayChannel,
                                onPlayRow = model::setPlaybackRow,
                                onToggleFavorite = toggleFavorite,
                                onSelectCategory = { model.filterByCategory(it) },
                                onRefresh = { model.refresh() },
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight(),
                            )
                        }
                    } else {
                        // Without the side column, LiveContent fills the whole area and draws the
                        // chip strip itself.
                        LiveContent(
                            state = uiState,
                            feedState = feedState,
                            gridColumns = gridColumns,
                            rowCardWidth = rowCardWidth,
                            showChipsInContent = true,
                            onPlayChannel = onPlayChannel,
                            onPlayRow = model::setPlaybackRow,
                            onToggleFavorite = toggleFavorite,
                            onSelectCategory = { model.filterByCategory(it) },
                            onRefresh = { model.refresh() },
                            modifier = Modifier.fillMaxSize(),
                        )
                    }
                }
            }
        }

        // Snackbar overlays the feed without displacing it.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
    }
}

/**
 * This is a stateless top bar: the caller owns searchOpen and the query. The action icon shows
 * Close while search is open and Search otherwise, and the text field exists only while search is
 * open.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LiveTopBar(
    searchOpen: Boolean,
    searchQuery: String,
    onToggleSearch: () -> Unit,
    onSearchChange: (String) -> Unit,
    onClearSearch: () -> Unit,
) {
    Column {
        TopAppBar(
            title = {},
            actions = {
                IconButton(
                    onClick = onToggleSearch,
                    modifier = Modifier
                        .size(48.dp)
                        .testTag("phone-live-search-btn"),
                ) {
                    Icon(
                        imageVector = if (searchOpen) Icons.Default.Close else Icons.Default.Search,
                        contentDescription = null,
                    )
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.surface,
                titleContentColor = KtimeBrand.bone,
            ),
        )
        // The field is controlled by the view model's query. Typed text appears only after
        // searchChannels updates uiState and the screen recomposes.
        if (searchOpen) {
            OutlinedTextField(
                value = searchQuery,
                onValueChange = onSearchChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp)
                    .testTag("phone-live-search-field"),
                placeholder = {},
                trailingIcon = {
                    if (searchQuery.isNotBlank()) {
                        // The clear button is shown only for a non-blank query, so a
                        // whitespace-only query gets none. Unlike the toggle, it clears the text
                        // but leaves the field open.
                        IconButton(
                            onClick = onClearSearch,
                            modifier = Modifier.testTag("phone-live-search-clear"),
                        ) { Icon(imageVector = Icons.Default.Close, contentDescription = null) }
                    }
                },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                singleLine = true,
            )
        }
    }
}

/**
 * Draws the chip strip when asked, then one of three bodies: an empty-state hint, category rows or
 * a grid. The body is chosen from the selected category, the search query and whether any channels
 * came back.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LiveContent(
    state: LiveTvUiState,
    feedState: LazyListState,
    gridColumns: Int,
    rowCardWidth: Dp,
    showChipsInContent: Boolean,
    onPlayChannel: (Int) -> Unit,
    onPlayRow: (List<LiveChannel>) -> Unit,
    onToggleFavorite: (LiveChannel) -> Unit,
    onSelectCategory: (String) -> Unit,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A targeted list (a specific category, or an active search) always reads as a
    // grid — Rows mode is reserved for the default "All" + no-search browse.
    val rowsMode = state.selectedCategory == "All" && state.searchQuery.isBlank()

    // Pull-to-refresh wraps both the Rows and Grid variants. The indicator only
    // spins on a refresh over already-present content, not the very first load,
    // which the shimmer already covers.
    val refreshing = state.isLoading && state.channels.isNotEmpty()
    // The pull state is remembered once and shared by whichever body is currently shown.
    val pullToRefreshState = rememberPullToRefreshState()
    // isRefreshing comes only from state. After onRefresh, the indicator therefore stays visible
    // only if the view model sets isLoading while channels are present.
    PullToRefreshBox(
        isRefreshing = refreshing,
        onRefresh = onRefresh,
        state = pullToRefreshState,
        modifier = modifier.testTag("phone-live-refresh"),
    ) {
        // The chips sit outside the lazy lists, so they stay fixed while the rows or grid scroll.
        Column(modifier = Modifier.fillMaxSize()) {
            if (showChipsInContent) {
                val hasFavorites = state.favoriteIds.isNotEmpty()
                // This uses the same ordering and remember keys as the side-column path, so both
                // layouts list the chips identically.
                val chips = remember(state.categories, hasFavorites) {
                    orderedChips(state.categories, state.favoriteIds.isNotEmpty())
                }
                LiveCategoryChips(
                    categories = chips,
                    selected = state.selectedCategory,
                    onSelect = onSelectCategory,
                )
            }

            when {
                // The hint needs both channels and the World Cup list to be empty; a non-empty
                // World Cup list alone is enough to skip it. Favorites gets a how-to hint with no
                // action, while any other empty result gets a Clear button that selects All.
                state.channels.isEmpty() && state.worldCup.isEmpty() -> when (state.selectedCategory) {
                    // Favorites fills up by long-pressing a channel.
                    "Favorites" -> LiveEmptyHint(
                        text = "Long-press any channel to add it here",
                        testTag = "phone-live-empty",
                    )
                    // Any other dead-end category clears back to All.
                    else -> LiveEmptyHint(
                        text = "No channels match",
                        testTag = "phone-live-empty",
                        action = "Clear" to { onSelectCategory("All") },
                    )
                }
                // Rows are used only for the All view with no search; otherwise the grid is used.
                // In the grid, tapping a card first hands the whole current channel list to
                // onPlayRow, so zapping follows the grid's order.
                rowsMode -> LiveRows(
                    channels = state.channels,
                    worldCup = state.worldCup,
                    favoriteIds = state.favoriteIds,
                    feedState = feedState,
                    rowCardWidth = rowCardWidth,
                    onPlayChannel = onPlayChannel,
                    onPlayRow = onPlayRow,
                    onToggleFavorite = onToggleFavorite,
                    onSeeAll = onSelectCategory,
                )
                else -> LiveGrid(
                    channels = state.channels,
                    favoriteIds = state.favoriteIds,
                    gridColumns = gridColumns,
                    onPlayChannel = { id -> onPlayRow(state.channels); onPlayChannel(id) },
                    onToggleFavorite = onToggleFavorite,
                )
            }
        }
    }
}

/**
 * Shows one vertical feed: an optional World Cup row first, then the category rows returned by
 * buildLiveTvRows, all scrolled by the hoisted feedState.
 */
@Composable
private fun LiveRows(
    channels: List<LiveChannel>,
    worldCup: List<LiveChannel>,
    favoriteIds: Set<Int>,
    feedState: LazyListState,
    rowCardWidth: Dp,
    onPlayChannel: (Int) -> Unit,
    onPlayRow: (List<LiveChannel>) -> Unit,
    onToggleFavorite: (LiveChannel) -> Unit,
    onSeeAll: (String) -> Unit,
) {
    // Rebuild the category rows only when the rows signature of channels and
    // favourites changes, not on every recomposition.
    val rows = remember(liveTvRowsSignature(channels, favoriteIds)) {
        // Each entry pairs a category string with its channels. The category is used below as the
        // lazy key, the title source and the See All target.
        buildLiveTvRows(channels, favoriteIds)
    }
    // One vertical scroll over the World Cup row and every category row.
    LazyColumn(
        state = feedState,
        modifier = Modifier
            .fillMaxSize()
            .testTag("phone-live-feed"),
        contentPadding = PaddingValues(bottom = 16.dp),
    ) {
        // The World Cup row comes from its own list rather than from rows. It passes onSeeAll as
        // null, so it never shows a See All tile.
        if (worldCup.isNotEmpty()) {
            item(key = "row-worldcup") {
                LiveCategoryRow(
                    title = "World Cup",
                    category = "World Cup",
                    channels = worldCup,
                    favoriteIds = favoriteIds,
                    cardWidth = rowCardWidth,
                    onPlayChannel = { id -> onPlayRow(worldCup); onPlayChannel(id) },
                    onToggleFavorite = onToggleFavorite,
                    onSeeAll = null,
                )
            }
        }
        // Rows are keyed by category name, which keeps each row's identity across rebuilds.
        // LazyColumn requires unique keys, so two rows with the same category string would throw.
        items(
            count = rows.size,
            key = { rows[it].first },
            contentType = { "live-row" },
        ) { rowIndex ->
            val (category, rowChannels) = rows[rowIndex]
            // chipLabel only rewrites the exact string Persian; any other category name, including
            // a longer one containing Persian, is shown as is.
            LiveCategoryRow(
                title = chipLabel(category),
                // The Persian row is keyed by its bilingual title; its See All filters "Persian".
                category = if (category.contains("Persian")) "Persian" else category,
                channels = rowChannels,
                favoriteIds = favoriteIds,
                cardWidth = rowCardWidth,
                // Zapping in the player then steps through this row.
                onPlayChannel = { id -> onPlayRow(rowChannels); onPlayChannel(id) },
                onToggleFavorite = onToggleFavorite,
                onSeeAll = onSeeAll,
            )
        }
    }
}

/**
 * Renders one titled horizontal row made of the cards kept by visibleRowChannels. A See All tile
 * is added only when a callback exists and rowHasOverflow returns true for the full list.
 */
@Composable
internal fun LiveCategoryRow(
    title: String,
    category: String,
    channels: List<LiveChannel>,
    favoriteIds: Set<Int>,
    cardWidth: Dp,
    onPlayChannel: (Int) -> Unit,
    onToggleFavorite: (LiveChannel) -> Unit,
    onSeeAll: ((String) -> Unit)?,
) {
    // The visible cap and overflow are derived once per channel list here, so the
    // LazyRow content lambda stays a plain card emitter.
    val visible = remember(channels) { visibleRowChannels(channels) }
    // onSeeAll is part of the key, so the tile appears or disappears if the caller switches
    // between null and a callback.
    val showSeeAll = remember(channels, onSeeAll) { onSeeAll != null && rowHasOverflow(channels) }
    // This decides the heading's layout direction and text style. Only the heading Text is
    // wrapped, so the card row keeps the surrounding direction.
    val isPersianTitle = isPersian(title)
    Column(modifier = Modifier.fillMaxWidth()) {
        // Per-row direction: only a Persian-titled heading is laid out RTL.
        CompositionLocalProvider(
            LocalLayoutDirection provides if (isPersianTitle) LayoutDirection.Rtl else LayoutDirection.Ltr,
        ) {
            Text(
                text = title,
                style = if (isPersianTitle) {
                    MaterialTheme.typography.titleMedium.forDirection(LayoutDirection.Rtl)
                } else {
                    MaterialTheme.typography.titleMedium
                },
                color = KtimeBrand.bone,
                modifier = Modifier.padding(start = 16.dp, top = 20.dp, bottom = 8.dp),
            )
        }
        // The test tag embeds the display title, so a relabelled row also gets a different tag.
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            contentPadding = PaddingValues(horizontal = 16.dp),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("phone-live-row-$title"),
        ) {
            // Cards are keyed by channel id, so the same id appearing twice in one row would
            // throw. The click and favourite actions are remembered per callback and channel, so a
            // card keeps the same action instances across recompositions until either input
            // changes.
            items(
                count = visible.size,
                key = { visible[it].id },
                contentType = { "live-card" },
            ) { index ->
                LiveTvChannelCard(
                    channelId = visible[index].id,
                    name = visible[index].name,
                    isFavorite = visible[index].id in favoriteIds,
                    width = cardWidth,
                    onClick = remember(onPlayChannel, visible[index]) { CategoryRowPlayChannelAction(onPlayChannel, visible[index]) },
                    onToggleFavorite = remember(onToggleFavorite, visible[index]) { CategoryRowToggleFavoriteAction(onToggleFavorite, visible[index]) },
                    testTag = "phone-live-card-${visible[index].id}",
                )
            }
            // The tile is the last item, after every visible card. Tapping it passes the mapped
            // category, not the display title, to onSeeAll.
            if (showSeeAll) {
                item(key = "seeall") {
                    SeeAllTile(
                        cardWidth = cardWidth,
                        onClick = { onSeeAll?.invoke(category) },
                        testTag = "phone-live-seeall-$category",
                    )
                }
            }
        }
    }
}

/**
 * Drawn at the given card width and a 16:9 ratio, so it lines up with the cards beside it. Both
 * labels use LTR-adjusted typography whatever the row's direction.
 */
@Composable
internal fun SeeAllTile(
    cardWidth: Dp,
    onClick: () -> Unit,
    testTag: String,
) {
    Surface(
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surfaceContainerHigh,
        onClick = onClick,
        modifier = Modifier
            .width(cardWidth)
            .aspectRatio(16f / 9f)
            .testTag(testTag),
    ) {
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier.fillMaxSize(),
        ) {
            Text(
                text = "All",
                style = MaterialTheme.typography.labelLarge.forDirection(LayoutDirection.Ltr),
                color = KtimeBrand.saffronHi,
                modifier = Modifier.padding(end = 4.dp),
            )
            Text(
                text = "›",
                color = KtimeBrand.saffronHi,
                style = MaterialTheme.typography.titleLarge.forDirection(LayoutDirection.Ltr),
            )
        }
    }
}

/**
 * The grid is used for a category filter or a search. It has a fixed column count from the width
 * class and keys cards by channel id, so duplicate ids in channels would throw. Cards get a null
 * width instead of the row card width.
 */
@Composable
private fun LiveGrid(
    channels: List<LiveChannel>,
    favoriteIds: Set<Int>,
    gridColumns: Int,
    onPlayChannel: (Int) -> Unit,
    onToggleFavorite: (LiveChannel) -> Unit,
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(gridColumns),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        modifier = Modifier
            .fillMaxSize()
            .testTag("phone-live-grid"),
    ) {
        // Keyed by the stable channel id with a static content type.
        items(
            count = channels.size,
            key = { channels[it].id },
            contentType = { "live-card" },
        ) { index ->
            LiveTvChannelCard(
                channelId = channels[index].id,
                name = channels[index].name,
                isFavorite = channels[index].id in favoriteIds,
                width = null,
                onClick = remember(onPlayChannel, channels[index]) { LiveGridPlayChannelAction(onPlayChannel, channels[index]) },
                onToggleFavorite = remember(onToggleFavorite, channels[index]) { LiveGridToggleFavoriteAction(onToggleFavorite, channels[index]) },
                testTag = "phone-live-grid-card-${channels[index].id}",
            )
        }
    }
}

/**
 * A horizontal chip strip whose keys are the category strings themselves, so the list must not
 * repeat a string. Test tags replace spaces with underscores; for example, World Cup becomes
 * phone-live-chip-World_Cup.
 */
@Composable
private fun LiveCategoryChips(
    categories: List<String>,
    selected: String,
    onSelect: (String) -> Unit,
) {
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        modifier = Modifier
            .fillMaxWidth()
            .testTag("phone-live-chips"),
    ) {
        items(
            count = categories.size,
            key = { categories[it] },
            contentType = { "chip" },
        ) { index ->
            val cat = categories[index]
            // A chip is selected by plain string equality with selectedCategory. Its text goes
            // through chipLabel, and RTL typography applies when isPersian accepts the resulting
            // label.
            FilterChip(
                selected = cat == selected,
                onClick = { onSelect(cat) },
                label = {
                    val label = chipLabel(cat)
                    Text(
                        text = label,
                        style = if (isPersian(label)) {
                            MaterialTheme.typography.labelLarge.forDirection(LayoutDirection.Rtl)
                        } else {
                            MaterialTheme.typography.labelLarge
                        },
                    )
                },
                modifier = Modifier.testTag("phone-live-chip-${cat.replace(" ", "_")}"),
            )
        }
    }
}

/**
 * This is the vertical variant of the chip strip for Expanded widths. It uses the same keys,
 * labels and selection rule, but each chip fills the column width and tags use the
 * phone-live-side- prefix.
 */
@Composable
private fun LiveCategoryColumn(
    categories: List<String>,
    selected: String,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    LazyColumn(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        contentPadding = PaddingValues(16.dp),
        modifier = modifier.testTag("phone-live-side-column"),
    ) {
        items(
            count = categories.size,
            key = { categories[it] },
            contentType = { "chip" },
        ) { index ->
            val cat = categories[index]
            FilterChip(
                selected = cat == selected,
                onClick = { onSelect(cat) },
                label = {
                    val label = chipLabel(cat)
                    Text(
                        text = label,
                        style = if (isPersian(label)) {
                            MaterialTheme.typography.labelLarge.forDirection(LayoutDirection.Rtl)
                        } else {
                            MaterialTheme.typography.labelLarge
                        },
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("phone-live-side-${cat.replace(" ", "_")}"),
            )
        }
    }
}

/**
 * The placeholder for the first load: four chip-sized boxes, a gap, then three rows of two 16:9
 * card boxes, each drawn with the shimmer modifier.
 */
@Composable
private fun LiveShimmer(gridColumns: Int) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .testTag("phone-live-shimmer"),
    ) {
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(4) {
                Box(
                    modifier = Modifier
                        .width(72.dp)
                        .height(32.dp)
                        .shimmer(),
                )
            }
        }
        Spacer(Modifier.height(16.dp))
        repeat(3) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                repeat(2) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(16f / 9f)
                            .shimmer(),
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
        }
    }
}

/**
 * A full-screen error panel, reached only when error is set and no channels are loaded. Retry
 * calls onRetry, which the screen wires to model.refresh.
 */
@Composable
private fun LiveErrorState(onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .testTag("phone-live-error"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        KtimeMonogramM3(size = 48.dp)
        Spacer(Modifier.height(16.dp))
        Text(
            text = "Couldn't load channels",
            style = MaterialTheme.typography.titleMedium,
            color = KtimeBrand.bone,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(16.dp))
        TextButton(
            onClick = onRetry,
            modifier = Modifier.testTag("phone-live-retry"),
        ) { Text("Retry") }
    }
}

/**
 * A centered message. action is a label and callback pair, and the button is drawn only when one
 * is given.
 */
@Composable
private fun LiveEmptyHint(
    text: String,
    testTag: String,
    action: Pair<String, () -> Unit>? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .testTag(testTag),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.bodyLarge,
            color = KtimeBrand.boneMute,
            textAlign = TextAlign.Center,
        )
        if (action != null) {
            Spacer(Modifier.height(12.dp))
            TextButton(onClick = action.second) {
                val actionLabel = action.first
                Text(actionLabel, color = KtimeBrand.saffronHi)
            }
        }
    }
}

/** Order: All, [Favorites], then the non-blank categories by rank, then by name. */
private fun orderedChips(categories: List<String>, hasFavorites: Boolean): List<String> {
    // Blank names are dropped and duplicates removed before sorting by liveTvCategoryRank, with
    // the name breaking ties. For example, News, a blank entry, Sports and News again become News
    // and Sports, ordered by rank and alphabetically if their ranks match.
    val ranked = categories.filter { it.isNotBlank() }
        .distinct()
        .sortedWith(compareBy<String>({ liveTvCategoryRank(it) }, { it }))
    // All is always first, and Favorites comes second when present, ahead of every ranked
    // category.
    return buildList {
        add("All")
        if (hasFavorites) add("Favorites")
        addAll(ranked)
    }
}

/** Chip label: the Persian category also shows its Farsi name. */
internal fun chipLabel(cat: String): String = when (cat) {
    "Persian" -> "فارسی · Persian"
    else -> cat
}

/**
 * Compact and Medium are named explicitly; every other class, including Expanded, gets 4 columns.
 */
private fun liveGridColumns(widthSizeClass: WindowWidthSizeClass): Int = when (widthSizeClass) {
    WindowWidthSizeClass.Compact -> 2
    WindowWidthSizeClass.Medium -> 3
    else -> 4
}

/**
 * Only Compact gets the narrower 160dp width. Row cards and See All tiles share this value.
 */
private fun liveRowCardWidth(widthSizeClass: WindowWidthSizeClass): Dp = when (widthSizeClass) {
    WindowWidthSizeClass.Compact -> 160.dp
    else -> 200.dp
}
