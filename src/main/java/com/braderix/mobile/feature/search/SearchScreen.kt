/*
 * Renders the phone search screen from a SearchUiState collected from a SearchViewModel. Every
 * user action goes back to that view model: typing, clearing, submitting, picking a category,
 * tapping a recent or suggested query, requesting a missing title and opening a poster.
 * SearchScreen chooses a two-pane layout on Expanded width and a single column otherwise, and
 * hands the same state, view model and hoisted grid state to SearchBody. SearchBody picks one
 * content state from an ordered when, so the order of its conditions decides which screen wins
 * when several flags are set at once. The other private composables only draw parts of that state;
 * the only state they keep is scroll positions and a remembered chip list.
 */
package com.braderix.mobile.feature.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braderix.mobile.navigation.LocalWindowSizeClass
import com.braderix.mobile.ui.components.PosterCard
import com.braderix.mobile.ui.components.PosterGrid
import com.braderix.mobile.ui.components.PosterGridSkeleton
import com.braderix.mobile.ui.components.gridSpecForPane
import com.braderix.mobile.ui.components.paneWidthDp
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.core.ui.theme.v2.forDirection
import com.braderix.tv.core.ui.util.isPersian
import com.braderix.tv.feature.search.SearchCategory
import com.braderix.tv.feature.search.SearchUiState
import com.braderix.tv.feature.search.SearchViewModel

// Phone search screen, driven by the shared SearchViewModel + SearchUiState. On Expanded width a
// side column (category filters, recent queries, "Try" suggestions) sits next to the results pane;
// on Compact / Medium the categories are a chip row above a single-column body.
@Composable
fun SearchScreen(
    onOpenDetail: (id: Int, source: String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SearchViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // screen recomposes from new state only while visible; every helper below reads this one
    // snapshot.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val windowSizeClass = LocalWindowSizeClass.current
    // Only Expanded width gets the side column; Compact and Medium both take the single-column
    // branch.
    val isExpanded = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Expanded
    // Screen width in dp from the current Configuration; the grid pane width is derived from it,
    // not from the measured size of the body.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    // remember keeps one SnackbarHostState across recompositions, so a snackbar being shown is not
    // lost when the state changes.
    val snackbar = remember { SnackbarHostState() }
    val keyboard = LocalSoftwareKeyboardController.current
    // Shared with SearchField so the entry effect below can move focus into the text field.
    val fieldFocus = remember { FocusRequester() }
    // Hoisted here, outside the layout branches, so the results grid keeps its scroll position
    // when the width class changes and SearchBody moves between the Row and the Box.
    val gridState = rememberLazyGridState()

    // Focus the query field and show the keyboard on entry, but only when there is no query yet,
    // so returning to a typed search does not cover the results with the keyboard.
    LaunchedEffect(Unit) {
        // Keyed on Unit, the effect runs once each time the screen enters composition and reads
        // the query only at that moment; later query changes do not re-run it.
        if (state.query.isEmpty()) {
            fieldFocus.requestFocus()
            // The keyboard controller can be null, and then only focus is requested.
            keyboard?.show()
        }
    }
    // Keyed on the message itself: when requestToast changes, the running effect is cancelled and
    // restarted, so a newer message replaces one still on screen.
    LaunchedEffect(state.requestToast) {
        state.requestToast?.let { message ->
            snackbar.showSnackbar(message)
            // showSnackbar suspends until the snackbar is dismissed or times out, so the message
            // is cleared in the view model only afterwards; clearing sets the key to null, and the
            // restarted effect then does nothing.
            viewModel.consumeRequestToast()
        }
    }

    Scaffold(
        modifier = modifier
            .fillMaxSize()
            .testTag("phone-search-root"),
        snackbarHost = { SnackbarHost(snackbar) },
        containerColor = KtimeBrand.ink,
        // The column consumes innerPadding and adds status-bar padding so the query field clears
        // the status bar.
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding).statusBarsPadding()) {
            // Thin progress bar between the field and the results while a search refreshes
            // results that are already shown.
            SearchField(
                query = state.query,
                onQueryChange = viewModel::updateQuery,
                onClear = { viewModel.updateQuery("") },
                onSearch = {
                    viewModel.commitRecentQuery()
                    keyboard?.hide()
                },
                focusRequester = fieldFocus,
            )
            // Pairs with the skeleton branch in SearchBody. With no results yet, a loading search
            // shows the skeleton; with results already shown, it shows this 2dp bar instead, so at
            // most one loading indicator is visible.
            if (state.isLoading && state.results.isNotEmpty()) {
                LinearProgressIndicator(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(2.dp)
                        .testTag("phone-search-progress"),
                    color = KtimeBrand.saffron,
                    trackColor = KtimeBrand.inkSoft,
                )
            }
            // Chip row sits ABOVE the body on Compact / Medium. On Expanded the same chips render in the
            // side column on the left, so it must NOT also render here as a duplicate horizontal row.
            if (!isExpanded && state.results.isNotEmpty()) {
                // The chip row appears only once there are results, including when the selected
                // category filters them all out, so the user can still switch back to another
                // category.
                CategoryChips(state = state, onSelectCategory = viewModel::selectCategory)
            }
            if (isExpanded) {
                // Fixed-width side column, a divider, then the results pane.
                Row(modifier = Modifier.fillMaxSize()) {
                    // Recent and suggested queries both go to updateQuery, so tapping either
                    // replaces the field text just as typing would.
                    SearchSideColumn(
                        state = state,
                        trySuggestions = viewModel.trySuggestions,
                        onSelectCategory = viewModel::selectCategory,
                        onOpenRecent = viewModel::updateQuery,
                        onOpenSuggestion = viewModel::updateQuery,
                    )
                    VerticalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outline)
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // The pane width gets 80 and 280 as extra arguments; 280 equals the fixed
                        // width SearchSideColumn gives itself.
                        SearchBody(
                            state = state,
                            viewModel = viewModel,
                            onOpenDetail = onOpenDetail,
                            gridState = gridState,
                            paneDp = paneWidthDp(screenWidthDp, 80, 280),
                            isExpanded = true,
                        )
                    }
                }
            } else {
                // Single-column body (Compact / Medium).
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Compact and Medium pass only the screen width to paneWidthDp, with no
                    // further arguments.
                    SearchBody(
                        state = state,
                        viewModel = viewModel,
                        onOpenDetail = onOpenDetail,
                        gridState = gridState,
                        paneDp = paneWidthDp(screenWidthDp),
                        isExpanded = false,
                    )
                }
            }
        }
    }
}

// Body shared by both layouts: resting state, loading skeleton, results grid and the
// empty / miss / error states. Only the grid pane width differs. On Expanded the resting state is
// blank because the side column already shows the recent queries and suggestions.
@Composable
private fun SearchBody(
    state: SearchUiState,
    viewModel: SearchViewModel,
    onOpenDetail: (id: Int, source: String) -> Unit,
    gridState: LazyGridState,
    paneDp: Dp,
    isExpanded: Boolean,
) {
    // Branches are checked top to bottom and only the first match renders, so their order sets the
    // priority between states.
    when {
        // Trace: query " a " trims to "a", length 1, and with lastSearchedQuery null this branch
        // shows the resting state. Once any search has run, lastSearchedQuery is non-null, so a
        // short query falls through and earlier results or the miss state stay visible.
        state.query.trim().length < 2 && state.lastSearchedQuery == null ->
            if (isExpanded) {
                // The side column already shows the recent queries and suggestions.
                Box(Modifier.fillMaxSize())
            } else {
                // Both taps call updateQuery, which puts the text in the field; the query is added
                // to the recent list only by the IME Search action or a card tap.
                SearchRestingState(
                    recentQueries = state.recentQueries,
                    trySuggestions = viewModel.trySuggestions,
                    onOpenRecent = viewModel::updateQuery,
                    onOpenSuggestion = viewModel::updateQuery,
                )
            }

        // Loading with nothing to show yet. If results exist while loading, this branch is skipped
        // and the grid below stays visible under the progress bar in SearchScreen.
        state.isLoading && state.results.isEmpty() -> {
            // The skeleton and the real grid below both take their spec from gridSpecForPane with
            // the same pane width.
            val spec = gridSpecForPane(paneDp)
            PosterGridSkeleton(spec = spec)
        }

        // filteredResults is what the grid shows; results is the unfiltered list behind the counts
        // and the branches below.
        state.filteredResults.isNotEmpty() -> {
            val spec = gridSpecForPane(paneDp)
            // A card tap first commits the current query to the recent list and then navigates; a
            // null source is sent as "content".
            PosterGrid(
                items = state.filteredResults,
                spec = spec,
                onClick = { item ->
                    viewModel.commitRecentQuery()
                    onOpenDetail(item.id, item.source ?: "content")
                },
                testTag = { item -> "phone-search-card-${item.id}" },
                modifier = Modifier
                    .fillMaxSize()
                    .testTag("phone-search-results"),
                gridState = gridState,
                true,
            )
        }

        // Results exist but the chosen category removes all of them, e.g. three movie results with
        // Series selected give "Nothing in Series for “query”".
        state.results.isNotEmpty() && state.filteredResults.isEmpty() ->
            CenteredMessage(
                text = "Nothing in ${categoryLabel(state.category)} for “${state.query}”",
                testTag = "phone-search-empty",
            )

        // A finished search that returned nothing. Because this branch comes before the error
        // branch, an error together with a non-null lastSearchedQuery and no results shows this
        // miss state, not the error text.
        state.lastSearchedQuery != null && state.results.isEmpty() ->
            SearchMissState(
                uiState = state,
                onRequestTitle = { viewModel.requestMissingTitle(it) },
                onOpenDetail = onOpenDetail,
            )

        // Reached only with no results, no lastSearchedQuery, no loading, and a query of at least
        // two trimmed characters.
        state.error != null ->
            CenteredMessage(
                text = state.error ?: "Search failed",
                testTag = "phone-search-error",
                color = KtimeBrand.pomegranate,
            )

        else -> Box(Modifier.fillMaxSize())
    }
}

// The query field: an OutlinedTextField with a clear button shown only when non-empty and a
// Search IME action.
@Composable
private fun SearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    onClear: () -> Unit,
    onSearch: () -> Unit,
    focusRequester: FocusRequester,
) {
    // TextDirection.Content takes each query's direction from its own characters, so a Persian
    // query lays out right to left. The IME Search key calls onSearch, which in SearchScreen
    // commits the query to recents and hides the keyboard.
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        textStyle = TextStyle(textDirection = TextDirection.Content),
        placeholder = { Text("Search Movies and Series") },
        leadingIcon = {
            Icon(imageVector = Icons.Outlined.Search, contentDescription = "Search")
        },
        trailingIcon = {
            // Clear button, shown only when there is something to clear.
            if (query.isNotEmpty()) {
                // onClear sets the query to an empty string; with no earlier search, that returns
                // SearchBody to the resting state.
                IconButton(onClick = onClear, modifier = Modifier.testTag("phone-search-clear")) {
                    Icon(imageVector = Icons.Default.Clear, contentDescription = "Clear search")
                }
            }
        },
        singleLine = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch() }),
        shape = MaterialTheme.shapes.large,
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.surfaceContainerHighest,
            unfocusedContainerColor = MaterialTheme.colorScheme.surfaceContainerHighest,
            cursorColor = KtimeBrand.saffron,
            focusedBorderColor = KtimeBrand.saffron,
            unfocusedBorderColor = MaterialTheme.colorScheme.outline,
        ),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .height(56.dp)
            .focusRequester(focusRequester)
            .testTag("phone-search-field"),
    )
}

/**
 * Horizontal filter chips for Compact and Medium, each labelled with its category and result
 * count, such as "Movies (4)". Tapping a chip forwards its category to the view model, and the
 * selected chip follows state.category.
 */
@Composable
private fun CategoryChips(
    state: SearchUiState,
    onSelectCategory: (SearchCategory) -> Unit,
) {
    val totalCount = state.results.size
    val movieCount = state.movieCount
    val seriesCount = state.seriesCount
    val persianCount = state.persianCount
    // The list is rebuilt only when one of the four counts changes; the builder reads the same
    // values from state that the keys hold, so the cached labels match the current counts.
    val chips = remember(totalCount, movieCount, seriesCount, persianCount) {
        listOf(
            Triple(SearchCategory.All, "All", state.results.size),
            Triple(SearchCategory.Movies, "Movies", state.movieCount),
            Triple(SearchCategory.Series, "Series", state.seriesCount),
            Triple(SearchCategory.Persian, "Persian", state.persianCount),
        )
    }
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Keying by category keeps each chip's identity stable when counts change; all chips share
        // one content type.
        items(
            count = chips.size,
            key = { i -> chips[i].first },
            contentType = { "chip" },
        ) { index ->
            val (category, label, count) = chips[index]
            // Selection is derived from state, not stored here, so it updates as soon as the view
            // model changes the category.
            val isSelected = state.category == category
            FilterChip(
                selected = isSelected,
                onClick = { onSelectCategory(category) },
                label = {
                    Text(
                        text = "$label ($count)",
                    )
                },
                modifier = Modifier.testTag("phone-search-chip-${chipKey(category)}"),
            )
        }
    }
}

// Resting state before a search: the user's recent queries and the "Try" suggestions.
@Composable
private fun SearchRestingState(
    recentQueries: List<String>,
    trySuggestions: List<String>,
    onOpenRecent: (String) -> Unit,
    onOpenSuggestion: (String) -> Unit,
) {
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
    ) {
        // The Recent header and rows are skipped when there are no recent queries, while the Try
        // section below is always drawn.
        if (recentQueries.isNotEmpty()) {
            Text(
                text = "Recent",
                color = KtimeBrand.boneMute,
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
            )
            // Test tags use the list position, so "phone-search-recent-0" is whatever query comes
            // first in recentQueries.
            recentQueries.forEachIndexed { idx, recent ->
                val isPersianRow = recent.isPersian()
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .clickable { onOpenRecent(recent) }
                        .padding(horizontal = 16.dp)
                        .testTag("phone-search-recent-$idx"),
                ) {
                    Icon(
                        imageVector = Icons.Outlined.History,
                        contentDescription = null,
                        tint = KtimeBrand.boneMute,
                        modifier = Modifier.size(20.dp),
                    )
                    Spacer(Modifier.width(12.dp))
                    Text(
                        text = recent,
                        color = KtimeBrand.bone,
                        style = if (isPersianRow) {
                            // Rows that isPersian reports as Persian get the right-to-left variant
                            // of bodyLarge from forDirection; other rows keep the default style.
                            MaterialTheme.typography.bodyLarge.forDirection(LayoutDirection.Rtl)
                        } else {
                            MaterialTheme.typography.bodyLarge
                        },
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
        // The Try header is drawn even when trySuggestions is empty.
        Text(
            text = "Try",
            color = KtimeBrand.boneMute,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
        )
        // "Try" suggestions as a horizontal row.
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Items have no key, so they are identified by position and a reordered list
            // recomposes by index.
            items(trySuggestions.size) { idx ->
                val suggestion = trySuggestions[idx]
                // clip comes before background so the surfaceVariant fill takes the large shape,
                // and clickable comes before padding so the whole pill, padding included, responds
                // to taps.
                Box(
                    modifier = Modifier
                        .clip(MaterialTheme.shapes.large)
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .clickable { onOpenSuggestion(suggestion) }
                        .padding(horizontal = 16.dp, vertical = 10.dp)
                        .testTag("phone-search-try-$idx"),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = suggestion,
                        color = KtimeBrand.bone,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
    }
}

// No results for the last search: headline, request CTA and popular suggestions.
@Composable
private fun SearchMissState(
    uiState: SearchUiState,
    onRequestTitle: (String) -> Unit,
    onOpenDetail: (id: Int, source: String) -> Unit,
) {
    // Trimmed once and used for both the lookup and the request, so " Dune " is requested as
    // "Dune". The lookup lowercases it, so it matches only if requestedTitles holds the lowercase
    // form "dune".
    val trimmedQuery = uiState.query.trim()
    // Already-requested titles get a disabled button instead of the request CTA.
    val alreadyRequested = trimmedQuery.lowercase() in uiState.requestedTitles
    val missScrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(missScrollState)
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(48.dp))
        // The headline names lastSearchedQuery, the query the empty result belongs to, which can
        // differ from the text now in the field.
        Text(
            text = "No matches for “${uiState.lastSearchedQuery}”",
            color = KtimeBrand.bone,
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
        )
        Text(
            text = "We add requested titles with the next update.",
            color = KtimeBrand.boneMute,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 8.dp),
        )
        Spacer(Modifier.height(16.dp))
        // Both branches use the same test tag, so tests find the request button whether or not the
        // title was already requested.
        if (alreadyRequested) {
            // Disabled with a no-op onClick, so the same title cannot be requested again here
            // while requestedTitles holds it.
            OutlinedButton(
                onClick = {},
                enabled = false,
                modifier = Modifier
                    .widthIn(max = 400.dp)
                    .fillMaxWidth()
                    .height(52.dp)
                    .testTag("phone-search-request-cta"),
            ) { Text("Ordered \u2713") }
        } else {
            // Sends the trimmed query, while the label below shows uiState.query as typed.
            Button(
                onClick = { onRequestTitle(trimmedQuery) },
                modifier = Modifier
                    .widthIn(max = 400.dp)
                    .fillMaxWidth()
                    .height(52.dp)
                    .testTag("phone-search-request-cta"),
            ) {
                // Allowed two lines with ellipsis because the label joins the quoted query with a
                // second, Persian label.
                Text(
                    text = "Request “${uiState.query}” \u00b7 درخواست این عنوان",
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.Center,
                )
            }
        }
        // Popular suggestions so the user can keep browsing; hidden when the list is empty.
        uiState.emptyStateSuggestions.takeIf { it.isNotEmpty() }?.let { suggestions ->
            Text(
                text = "Popular right now",
                color = KtimeBrand.bone,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp, bottom = 8.dp),
            )
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("phone-search-suggestions"),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Keyed by item id, so ids in emptyStateSuggestions must be unique; a lazy list
                // throws on duplicate keys.
                items(
                    items = suggestions,
                    key = { it.id },
                    contentType = { "poster" },
                ) { item ->
                    PosterCard(
                        item = item,
                        onClick = { onOpenDetail(item.id, item.source ?: "content") },
                        testTag = "phone-search-suggestion-${item.id}",
                    )
                }
            }
        }
        Spacer(Modifier.height(24.dp))
    }
}

// Category key used in testTag slugs.
private fun chipKey(category: SearchCategory): String =
    when (category) {
        // Slugs are shared by CategoryChips and SearchSideColumn, so "phone-search-chip-movies"
        // names the Movies filter in either layout. The when is an exhaustive expression, so a new
        // SearchCategory needs a branch here before the code compiles.
        SearchCategory.All -> "all"
        SearchCategory.Movies -> "movies"
        SearchCategory.Series -> "series"
        SearchCategory.Persian -> "persian"
    }

// Expanded-width side column: category filters, recent queries and "Try" suggestions.
@Composable
private fun SearchSideColumn(
    state: SearchUiState,
    trySuggestions: List<String>,
    onSelectCategory: (SearchCategory) -> Unit,
    onOpenRecent: (String) -> Unit,
    onOpenSuggestion: (String) -> Unit,
) {
    val sideScroll = rememberScrollState()
    // The fixed 280dp width matches the last value passed to paneWidthDp for Expanded. The scroll
    // is applied before the padding, so the 16dp vertical padding scrolls with the content.
    Column(
        modifier = Modifier
            .width(280.dp)
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.surfaceContainerLow)
            .verticalScroll(sideScroll)
            .padding(vertical = 16.dp)
            .testTag("phone-search-side-column"),
    ) {
        // SECTION A — category chips as vertical list rows.
        if (state.results.isNotEmpty()) {
            // Unlike CategoryChips, these labels are built inline on every recomposition rather
            // than remembered; they use the same "Movies (4)" format as the chip row.
            val chips = listOf(
                SearchCategory.All to "All (${state.results.size})",
                SearchCategory.Movies to "Movies (${state.movieCount})",
                SearchCategory.Series to "Series (${state.seriesCount})",
                SearchCategory.Persian to "Persian (${state.persianCount})",
            )
            for ((cat, label) in chips) {
                // Selection is shown only by text colour, saffron for state.category and bone
                // otherwise; test tags match the chip row so the same tests work in both layouts.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .clickable { onSelectCategory(cat) }
                        .padding(horizontal = 16.dp)
                        .testTag("phone-search-chip-${chipKey(cat)}"),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = label,
                        color = if (state.category == cat) KtimeBrand.saffron else KtimeBrand.bone,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
        }
        // SECTION B — Recent labeled list.
        if (state.recentQueries.isNotEmpty()) {
            Text(
                text = "Recent",
                color = KtimeBrand.boneMute,
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
            )
            // Rows here are 40dp tall, versus 48dp in SearchRestingState, and have no history icon
            // or right-to-left style; tags use the same index scheme.
            state.recentQueries.forEachIndexed { idx, recent ->
                Text(
                    text = recent,
                    color = KtimeBrand.bone,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .clickable { onOpenRecent(recent) }
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .testTag("phone-search-recent-$idx"),
                )
            }
        }
        // SECTION C — Try labeled list.
        Text(
            text = "Try",
            color = KtimeBrand.boneMute,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
        )
        Column {
            // Unlike the resting state's LazyRow, suggestions stack vertically and all compose at
            // once inside the scrolling column.
            trySuggestions.forEachIndexed { idx, suggestion ->
                Text(
                    text = suggestion,
                    color = KtimeBrand.bone,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onOpenSuggestion(suggestion) }
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .testTag("phone-search-try-$idx"),
                )
            }
        }
    }
}

// Centred message for the error and category-filtered-empty states.
@Composable
private fun CenteredMessage(
    text: String,
    testTag: String,
    color: Color = KtimeBrand.boneMute,
) {
    // fillMaxSize with Center alignment puts the message in the middle of the body area; the 24dp
    // horizontal padding keeps wrapped text off the edges.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp)
            .testTag(testTag),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = color,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Display names for the category-empty message in SearchBody; they match the chip labels without
 * the counts.
 */
private fun categoryLabel(category: SearchCategory): String =
    when (category) {
        SearchCategory.All -> "All"
        SearchCategory.Movies -> "Movies"
        SearchCategory.Series -> "Series"
        SearchCategory.Persian -> "Persian"
    }
