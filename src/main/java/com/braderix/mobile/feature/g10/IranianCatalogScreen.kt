/*
 * Shows a sortable, paged poster grid of Iranian catalog titles for one category and content type,
 * fed by G10ViewModel. The screen holds only the sort key and scroll state; it asks the view model
 * to load whenever category, type or sort change, then reads catalogState to pick one of four
 * bodies: skeleton, error with retry, empty notice, or grid. The grid asks for further pages near
 * its end, and tapping a card passes the item id with the source "g10" to the caller.
 */
package com.braderix.mobile.feature.g10

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braderix.mobile.ui.components.PosterGrid
import com.braderix.mobile.ui.components.PosterGridSkeleton
import com.braderix.mobile.ui.components.gridSpecForPane
import com.braderix.mobile.ui.components.paneWidthDp
import com.braderix.mobile.ui.theme.KtimeMonogramM3
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.feature.g10.G10ViewModel

/**
 * Iranian Movies / Iranian Series full catalog.
 *
 * Pane-aware poster grid driven by the screen width.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IranianCatalogScreen(
    category: String,
    contentType: String,
    onBack: () -> Unit,
    onOpenDetail: (Int, String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: G10ViewModel = hiltViewModel(),
) {
    // Lifecycle-aware collection stops reading the flow while the screen is below STARTED, so no
    // recompositions happen off screen.
    val state by viewModel.catalogState.collectAsStateWithLifecycle()
    // Saveable, so the chosen sort key ("newest" or "rating") survives rotation and process
    // recreation and the reload below uses it again.
    var sort by rememberSaveable { mutableStateOf("newest") }

    // Relaunches on any key change and cancels the previous run, so switching sort from "newest"
    // to "rating" issues exactly one new first-page load.
    LaunchedEffect(category, contentType, sort) {
        viewModel.loadIranianCatalog(category, contentType, sort)
    }

    // Reading LocalConfiguration recomposes on rotation, so pane width and grid spec are
    // recomputed from the new screen width.
    val pane = paneWidthDp(LocalConfiguration.current.screenWidthDp)
    val spec = gridSpecForPane(pane)
    // Kept at screen level so the same scroll state outlives the grid leaving composition when the
    // body switches to skeleton or error.
    val gridState = rememberLazyGridState()

    Scaffold(
        modifier = modifier.fillMaxSize().testTag("phone-iranian-catalog-root"),
        containerColor = KtimeBrand.ink,
        topBar = {
            TopAppBar(
                title = { Text(titleFor(contentType), style = MaterialTheme.typography.titleMedium) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = KtimeBrand.ink),
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding),
            verticalArrangement = Arrangement.Top,
        ) {
            // Sort row
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each chip only writes the sort key; the LaunchedEffect above reacts to that
                // change and does the loading.
                SortChip("Newest", selected = sort == "newest", key = "newest") { sort = "newest" }
                SortChip("Top rated", selected = sort == "rating", key = "rating") { sort = "rating" }
            }

            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // Branch order matters: the first three all require no items, so the grid in the
                // last branch is only reached with at least one item, even if an error or a load
                // is also pending.
                when {
                    state.isLoading && state.items.isEmpty() -> {
                        PosterGridSkeleton(spec = spec)
                    }
                    // With items empty, not loading and an error set, this branch wins over the
                    // empty notice below.
                    state.error != null && state.items.isEmpty() -> {
                        // Retry repeats the first-page load with the current sort, the same call
                        // the effect makes.
                        CatalogError(state.error) { viewModel.loadIranianCatalog(category, contentType, sort) }
                    }
                    state.items.isEmpty() && !state.isLoading -> {
                        CatalogEmpty()
                    }
                    else -> {
                        // Each item is converted to the summary type PosterGrid takes; its id
                        // drives both the click callback and the card test tag.
                        val g10Items = state.items.map { it.toContentSummary() }
                        PosterGrid(
                            items = g10Items,
                            spec = spec,
                            onClick = { onOpenDetail(it.id, "g10") },
                            testTag = { "phone-iranian-catalog-card-${it.id}" },
                            modifier = Modifier.fillMaxSize().testTag("phone-iranian-catalog-grid"),
                            gridState = gridState,
                            loadingMore = state.isLoading && state.items.isNotEmpty(),
                            onApproachingEnd = {
                                if (!state.isLoading && state.hasMore) {
                                    viewModel.loadMoreIranian()
                                }
                            },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun SortChip(
    label: String,
    selected: Boolean,
    key: String,
    onClick: () -> Unit,
) {
    // The key only builds the test tag, for example "phone-iranian-catalog-sort-rating"; selection
    // comes from the caller.
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label, style = MaterialTheme.typography.labelMedium) },
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = KtimeBrand.saffron,
            selectedLabelColor = KtimeBrand.ink,
        ),
        modifier = Modifier.height(40.dp).testTag("phone-iranian-catalog-sort-$key"),
    )
}

/**
 * Maps the content type to the bar title: "movie" gives "Movies", "series" gives "Series",
 * anything else, including other casing, gives "Titles".
 */
private fun titleFor(contentType: String): String = when (contentType) {
    "movie" -> "Movies"
    "series" -> "Series"
    else -> "Titles"
}

@Composable
private fun CatalogError(error: String?, onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .testTag("phone-iranian-catalog-error"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        KtimeMonogramM3(size = 48.dp)
        Spacer(Modifier.height(16.dp))
        Text(
            text = "Couldn't load",
            style = MaterialTheme.typography.titleMedium,
            color = KtimeBrand.bone,
            textAlign = TextAlign.Center,
        )
        // The heading always shows; the error text is added only when it is non-null and has
        // non-whitespace characters.
        if (!error.isNullOrBlank()) {
            Text(
                text = error,
                style = MaterialTheme.typography.bodyMedium,
                color = KtimeBrand.boneMute,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
        Spacer(Modifier.height(16.dp))
        // The retry callback is supplied by the screen, so this composable holds no loading logic
        // of its own.
        Button(
            onClick = onRetry,
            modifier = Modifier.testTag("phone-iranian-catalog-retry"),
        ) { Text("Retry") }
    }
}

@Composable
private fun CatalogEmpty() {
    // Shown only when loading has finished with no items and no error, so it offers no retry.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .testTag("phone-iranian-catalog-empty"),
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
    }
}
