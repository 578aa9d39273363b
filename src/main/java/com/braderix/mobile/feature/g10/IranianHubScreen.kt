/*
 * Browse screen for the Iranian catalog. It loads rows from G10ViewModel when it enters
 * composition and shows each row as a horizontally scrolling poster strip, followed by a link to
 * the request screen. The top bar swaps its title for a search field. The query, results and
 * searching flag live in the view model; only whether the field is open is kept here. The body
 * shows one of four states, checked in order: search results, loading skeleton, error with retry,
 * or the feed. Row and poster content objects are remembered so the lazy lists receive stable
 * instances.
 */
package com.braderix.mobile.feature.g10

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braderix.mobile.navigation.LocalWindowSizeClass
import com.braderix.mobile.ui.components.PosterGrid
import com.braderix.mobile.ui.components.gridSpecForPane
import com.braderix.mobile.ui.components.paneWidthDp
import com.braderix.tv.core.network.dto.G10Content
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.feature.g10.G10ViewModel

/**
 * Iranian hub: the rows of [G10ViewModel.loadIranianBrowse], each opening its catalog, and a
 * search over the Iranian catalog in the top bar.
 */
@Composable
fun IranianHubScreen(
    onBack: () -> Unit,
    onOpenDetail: (Int, String) -> Unit,
    onOpenIranianCatalog: (String, String) -> Unit,
    onOpenRequests: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: G10ViewModel = hiltViewModel(),
) {
    val state by viewModel.iranianBrowseState.collectAsStateWithLifecycle()
    // Kept as a State object because it is also handed to the clear button, which reads the
    // current query there.
    val query = viewModel.searchQuery.collectAsStateWithLifecycle()
    val results by viewModel.searchResults.collectAsStateWithLifecycle()
    val isSearching by viewModel.isSearching.collectAsStateWithLifecycle()
    // Saveable, so an open search field stays open after rotation.
    val searchOpen = rememberSaveable { mutableStateOf(false) }
    // Compact width gets 110x165 posters, wider windows 140x210, as on Home.
    val compact = LocalWindowSizeClass.current.widthSizeClass == WindowWidthSizeClass.Compact
    // The same cell size feeds both the skeleton and the real rows, so the layout does not jump
    // when loading ends.
    val cellW = if (compact) 110.dp else 140.dp
    val cellH = if (compact) 165.dp else 210.dp

    // Runs each time the screen enters composition, not on recomposition; the Retry button calls
    // the same load.
    LaunchedEffect(Unit) { viewModel.loadIranianBrowse() }

    Scaffold(
        modifier = modifier.fillMaxSize().testTag("phone-iranian-root"),
        containerColor = KtimeBrand.ink,
        topBar = {
            TopAppBar(
                title = {
                    if (searchOpen.value) {
                        // The field shows the view model's query and sends each keystroke to
                        // search(), so the typed text round-trips through the view model.
                        OutlinedTextField(
                            value = query.value,
                            onValueChange = { viewModel.search(it) },
                            placeholder = { Text("Search Iranian titles") },
                            singleLine = true,
                            trailingIcon = { IranianClearSearchButton(viewModel, query) },
                            modifier = Modifier.fillMaxWidth().testTag("phone-iranian-search-field"),
                        )
                    } else {
                        // Closed search shows a plain title; opening and closing is handled by
                        // IranianSearchAction with the same searchOpen state.
                        Text("Iranian", style = MaterialTheme.typography.titleMedium)
                    }
                },
                navigationIcon = { IranianBackButton(onBack) },
                actions = { IranianSearchAction(searchOpen, viewModel) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = KtimeBrand.ink),
            )
        },
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The order of the branches matters. An open search with two or more characters wins
            // over loading and error. With "a" the rows still show, and with "ab" the results
            // replace them.
            when {
                // Results replace the rows once a query of two or more characters is typed.
                searchOpen.value && query.value.length >= 2 ->
                    IranianSearchResults(results, isSearching, onOpenDetail)
                // The skeleton shows only when there is nothing to draw yet; a reload that already
                // has rows keeps showing them.
                state.isLoading && state.rows.isEmpty() -> IranianHubShimmer(cellW, cellH)
                // The error screen likewise needs empty rows. An error with rows present falls
                // through to the feed.
                state.error != null && state.rows.isEmpty() -> Column(
                    modifier = Modifier.fillMaxSize().padding(16.dp).testTag("phone-iranian-error"),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(state.error.orEmpty(), color = KtimeBrand.boneMute)
                    // Retry reruns the same load that the entry effect started.
                    Button(onClick = { viewModel.loadIranianBrowse() }) { Text("Retry") }
                }
                else -> {
                    val rows = state.rows
                    // Remembered on the rows, cell sizes and both callbacks, so the item content
                    // object is rebuilt only when one of them changes.
                    val rowItem = remember(rows, cellW, cellH, onOpenDetail, onOpenIranianCatalog) {
                        IranianRowItem(rows, cellW, cellH, onOpenDetail, onOpenIranianCatalog)
                    }
                    LazyColumn(
                        modifier = Modifier.fillMaxSize().testTag("phone-iranian-feed"),
                        contentPadding = PaddingValues(bottom = 16.dp),
                    ) {
                        // The key helper is given the title selector with the rows, and the
                        // content type is one constant for every row, so Compose can reuse row
                        // layouts as they scroll.
                        items(
                            count = rows.size,
                            key = IranianRowKey({ it.title }, rows),
                            contentType = IranianRowContentType({ "iranian-row" }, rows),
                        ) { i -> with(rowItem) { invoke(i) } }
                        // The request link is a separate item with the fixed key "requests",
                        // placed after the last row.
                        item(key = "requests") {
                            TextButton(
                                onClick = onOpenRequests,
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 16.dp).testTag("phone-iranian-requests"),
                            ) { Text("Can't find a title? Request it", color = KtimeBrand.saffron) }
                        }
                    }
                }
            }
        }
    }
}

/** One hub row: its title (tap opens the row's catalog) over a scrolling row of posters. */
@Composable
fun IranianRow(
    title: String,
    cat: String,
    contentType: String,
    items: List<G10Content>,
    cellW: Dp,
    cellH: Dp,
    onOpenDetail: (Int, String) -> Unit,
    onOpenCatalog: () -> Unit,
) {
    // Remembered on the same inputs as its parent's row item, so the poster content is stable
    // across recompositions of this row.
    val itemContent = remember(items, cellW, cellH, onOpenDetail) { IranianContentItem(items, cellW, cellH, onOpenDetail) }
    Column(modifier = Modifier.fillMaxWidth().testTag("phone-iranian-row-$title")) {
        // The whole header is clickable, so tapping the title or "See all" opens the row's
        // catalog.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onOpenCatalog)
                .padding(start = 16.dp, end = 16.dp, top = 20.dp, bottom = 8.dp)
                .testTag("phone-iranian-row-all-$cat-$contentType"),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1 makes the title take the free width, which pushes "See all" to the end of
            // the row.
            Text(title, color = KtimeBrand.bone, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            Text("See all", color = KtimeBrand.saffron, style = MaterialTheme.typography.labelLarge)
        }
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Posters use the selector on the content id for their keys and share the single
            // content type "poster".
            items(
                count = items.size,
                key = IranianContentKey({ it.id }, items),
                contentType = IranianContentType({ "poster" }, items),
            ) { i -> with(itemContent) { invoke(i) } }
        }
    }
}

/** Search results as a poster grid; each opens the title's detail with source "g10". */
@Composable
private fun IranianSearchResults(
    results: List<G10Content>,
    isSearching: Boolean,
    onOpenDetail: (Int, String) -> Unit,
) {
    // The grid is sized from the configuration's screen width through paneWidthDp, not from the
    // window size class used for the rows.
    val spec = gridSpecForPane(paneWidthDp(LocalConfiguration.current.screenWidthDp))
    Column(modifier = Modifier.fillMaxSize().testTag("phone-iranian-search-results")) {
        // The progress bar is drawn above the previous results while a search runs, so older
        // matches stay visible until new ones arrive.
        if (isSearching) LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = KtimeBrand.saffron)
        // "No matches" needs both an empty list and no search in flight. An empty list while
        // searching shows the bar over an empty grid.
        if (results.isEmpty() && !isSearching) {
            Text("No matches", color = KtimeBrand.boneMute, modifier = Modifier.padding(16.dp))
        } else {
            // Results are mapped to summaries on each recomposition. A tap opens the detail with
            // source "g10", and each card's test tag carries its id.
            PosterGrid(
                results.map { it.toContentSummary() },
                spec,
                { onOpenDetail(it.id, "g10") },
                { "phone-iranian-search-card-${it.id}" },
                Modifier.fillMaxSize(),
                rememberLazyGridState(),
            )
        }
    }
}

/** Loading skeleton: three rows of shimmering poster cells. */
@Composable
private fun IranianHubShimmer(cellW: Dp, cellH: Dp) {
    // Three fixed rows of four cells. Scrolling is off because the cells are only placeholders.
    Column(modifier = Modifier.fillMaxSize().padding(top = 20.dp).testTag("phone-iranian-shimmer")) {
        repeat(3) {
            LazyRow(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                userScrollEnabled = false,
            ) {
                // iranianShimmerCell builds the item content from the cell size, so each of the
                // four cells has the same dimensions as a real poster.
                items(4, itemContent = iranianShimmerCell(cellW, cellH))
            }
        }
    }
}
