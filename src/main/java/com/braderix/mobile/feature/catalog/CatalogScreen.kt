/*
 * Renders the phone catalogue for one content kind: it collects the catalog view model's UI state,
 * starts loading for the mapped type, and picks a layout from the window width class. On expanded
 * widths a fixed 280dp filter rail sits beside the grid. On compact widths a top-bar button opens
 * a bottom sheet, and a strip above the grid lists the non-default filters. Both filter surfaces
 * render the same content and send every change straight to setGenre or setSort. Reset is
 * setGenre(null) followed by setSort("newest"), and "newest" counts as the unfiltered sort
 * throughout. The body chooses between a skeleton, an error, a filtered-empty message and the
 * paged grid, which asks for more pages near its end and reports append failures through a
 * snackbar.
 */
package com.braderix.mobile.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.VerticalDivider
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braderix.mobile.navigation.LocalWindowSizeClass
import com.braderix.mobile.ui.components.PosterGrid
import com.braderix.mobile.ui.components.PosterGridSkeleton
import com.braderix.mobile.ui.components.gridSpecForPane
import com.braderix.mobile.ui.components.paneWidthDp
import com.braderix.mobile.ui.theme.KtimeMonogramM3
import com.braderix.tv.core.network.dto.CategoryItem
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.core.util.GenreMapper
import com.braderix.tv.feature.catalog.CatalogViewModel
import java.util.Locale

/** Sort options offered in the filter sheet and the filter rail. */
private val SORT_OPTIONS: List<SortOption> = listOf(
    SortOption("newest", "Recently added"),
    SortOption("rating", "Top rated"),
    SortOption("year", "Release year"),
    SortOption("oldest", "Oldest first"),
)

/** A sort key sent to the catalog and the label shown for it. */
private data class SortOption(val value: String, val label: String)

/**
 * Phone catalogue grid for a movies / series / anime `kind`. Shows a [Scaffold] with a
 * [TopAppBar] using [TopAppBarDefaults.enterAlwaysScrollBehavior], a paged [PosterGrid] with a
 * screen-owned grid state, an always-visible [CatalogFilterRail] on expanded widths, and on
 * compact widths a filter [ModalBottomSheet] plus an active-filter strip. Data and filter
 * actions come from [CatalogViewModel].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CatalogScreen(
    kind: String,
    onBack: () -> Unit,
    onOpenDetail: (id: Int, source: String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CatalogViewModel = hiltViewModel(),
) {
    // Every branch below reads this lifecycle-aware snapshot, so each new state emitted by the
    // view model recomposes the whole screen.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on kind, so init runs once per kind value and runs again if the argument changes.
    // typeFor sends "series" and "anime" through unchanged and maps everything else to "movie":
    // "movies" gives init("movie"), and so does an unknown kind such as "docs".
    LaunchedEffect(kind) {
        viewModel.init(typeFor(kind))
    }
    val widthSizeClass = LocalWindowSizeClass.current.widthSizeClass
    val isExpanded = widthSizeClass == WindowWidthSizeClass.Expanded
    // An 80dp navigation rail is counted only on expanded widths, so on compact widths the grid
    // pane gets the full screen width apart from any filter rail.
    val navRailWidthDp = if (isExpanded) 80 else 0
    // This must match the width(280.dp) in CatalogFilterRail. If only one is changed, the grid is
    // sized for a pane of a different width than the one it actually gets.
    val filterRailWidthDp = 280
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    // The column spec comes from the screen width with both rails taken into account. On an
    // expanded 1000dp screen paneWidthDp receives (1000, 80, 280). On a compact 400dp screen it
    // receives (400, 0, 0).
    val gridSpec = gridSpecForPane(
        paneWidthDp(screenWidthDp, navRailWidthDp, if (isExpanded) filterRailWidthDp else 0),
    )
    // The grid state is hoisted to the screen, so it outlives the grid whenever the body switches
    // to the skeleton, error or empty branch and back.
    val gridState = rememberLazyGridState()
    val snackbarHostState = remember { SnackbarHostState() }
    // rememberSaveable keeps an open sheet open across configuration changes such as rotation. The
    // sheet's own animation state on the next line is only remembered.
    var isSheetOpen by rememberSaveable { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState()
    // Drives both the badge on the filter button and the active-filter strip. For example, genre
    // null with sort "rating" is active, while genre null with sort "newest" is not.
    val isFilterActive = state.selectedGenre != null || state.selectedSort != "newest"
    val backgroundColor = KtimeBrand.ink
    val topBarContainerColor = KtimeBrand.ink
    val topBarScrolledContainerColor = MaterialTheme.colorScheme.surfaceContainer
    // The bar hides and returns only because the nestedScroll modifier on the Scaffold hands grid
    // scroll events to this behavior's connection.
    val topBarScrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()
    val polishTag = "phone-catalog-root"

    // A failed page load while items are already shown surfaces as a snackbar with a retry action.
    LaunchedEffect(state.error, state.items.isNotEmpty()) {
        // The effect restarts whenever the error or the empty/non-empty state of the list changes.
        // An error that arrives while the list is still empty is left to CatalogError below rather
        // than shown here.
        val error = state.error
        if (error != null && state.items.isNotEmpty()) {
            // showSnackbar suspends until the snackbar is dismissed, times out or its action is
            // tapped. A restart of the effect cancels a snackbar that is still showing.
            val result = snackbarHostState.showSnackbar(
                message = "Couldn't load more",
                actionLabel = "Retry",
            )
            // Only the Retry action triggers another page. A plain dismissal or timeout leaves the
            // error in state until the view model changes it.
            if (result == SnackbarResult.ActionPerformed) {
                viewModel.loadMore()
            }
        }
    }

    // The nestedScroll connection and the test tag are set on the Scaffold, so they cover the
    // whole screen, including the sheet trigger and the grid.
    Scaffold(
        modifier = modifier
            .fillMaxSize()
            .nestedScroll(topBarScrollBehavior.nestedScrollConnection)
            .testTag(polishTag),
        topBar = {
            TopAppBar(
                title = { Text(text = titleFor(kind)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                        )
                    }
                },
                actions = {
                    if (!isExpanded) {
                        // This button appears only on compact widths; on expanded widths the
                        // always-visible rail replaces it. Tapping it only flips the saveable
                        // flag, and the sheet itself is composed at the end of the screen.
                        IconButton(onClick = { isSheetOpen = true }) {
                            // An empty Badge marks that a genre or a non-default sort is applied,
                            // even while the strip has scrolled off or the sheet is closed.
                            BadgedBox(badge = { if (isFilterActive) Badge() }) {
                                Icon(
                                    imageVector = Icons.AutoMirrored.Filled.List,
                                    contentDescription = "Filter & sort",
                                )
                            }
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = topBarContainerColor,
                    scrolledContainerColor = topBarScrolledContainerColor,
                ),
                scrollBehavior = topBarScrollBehavior,
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = backgroundColor,
    ) { insets ->
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(insets),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The rail and its 1dp divider take the leading edge of the row, and the grid column
            // fills the rest.
            if (isExpanded) {
                // Reset here runs setGenre(null) and then setSort("newest") as two separate
                // view-model calls, the same pair the sheet uses.
                CatalogFilterRail(
                    categories = state.categories,
                    selectedGenre = state.selectedGenre,
                    selectedSort = state.selectedSort,
                    onGenre = viewModel::setGenre,
                    onSort = viewModel::setSort,
                    onReset = {
                        viewModel.setGenre(null)
                        viewModel.setSort("newest")
                    },
                )
                VerticalDivider(
                    thickness = 1.dp,
                    color = MaterialTheme.colorScheme.outline,
                )
            }
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The strip takes vertical space only on compact widths and only when
                // isFilterActive is true. On expanded widths the rail already shows the current
                // choices.
                if (!isExpanded && isFilterActive) {
                    ActiveFilterStrip(
                        selectedGenre = state.selectedGenre,
                        selectedSort = state.selectedSort,
                        categories = state.categories,
                        onGenreClear = { viewModel.setGenre(null) },
                        onSortTap = { isSheetOpen = true },
                    )
                }
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Branch order matters. The skeleton shows only for a first load with no
                    // items; the error only when nothing is shown; the filtered-empty message only
                    // when a genre is set. Everything else reaches the grid, including an
                    // unfiltered empty list. For example, isLoading with 20 items falls through to
                    // the grid with loadingMore set.
                    if (state.isLoading && state.items.isEmpty()) {
                        PosterGridSkeleton(spec = gridSpec)
                    } else if (state.error != null && state.items.isEmpty()) {
                        // message may be null; CatalogError then shows only its fixed heading and
                        // the Retry button.
                        CatalogError(message = state.error, onRetry = { viewModel.retry() })
                    } else if (!state.isLoading && state.items.isEmpty() && state.error == null && state.selectedGenre != null) {
                        // A genre is selected but no titles match it.
                        CatalogFilteredEmpty(kind = kind, onClear = { viewModel.setGenre(null) })
                    } else {
                        val items = state.items
                        // Loading with items already on screen means a further page is being
                        // appended. The grid gets this as loadingMore, while the first-load case
                        // above shows the skeleton instead.
                        val isAppending = state.isLoading && state.items.isNotEmpty()
                        // A click sends the item id and its source, with "content" used when the
                        // source is null. Each card gets a test tag built from its id.
                        PosterGrid(
                            items = items,
                            spec = gridSpec,
                            onClick = { item -> onOpenDetail(item.id, item.source ?: "content") },
                            testTag = { item -> "phone-catalog-card-${item.id}" },
                            modifier = Modifier
                                .fillMaxSize()
                                .testTag("phone-catalog-grid"),
                            gridState = gridState,
                            loadingMore = isAppending,
                            onApproachingEnd = {
                                if (!state.isLoading && state.hasMore) {
                                    // The guard reads the current state at callback time, so
                                    // repeated near-end signals do not request another page while
                                    // one is loading or after hasMore turns false.
                                    viewModel.loadMore()
                                }
                            },
                        )
                    }
                }
            }
        }
    }

    // The sheet is composed only on compact widths. If the window grows to expanded while the
    // sheet is open, it disappears but isSheetOpen stays true, so the sheet shows again on a
    // return to compact.
    if (isSheetOpen && !isExpanded) {
        // The sheet keeps the theme's large rounded corners on top and gets square bottom corners,
        // where it meets the screen edge.
        val bottomSheetShape = MaterialTheme.shapes.large.copy(
            bottomEnd = CornerSize(0.dp),
            bottomStart = CornerSize(0.dp),
        )
        ModalBottomSheet(
            onDismissRequest = { isSheetOpen = false },
            modifier = Modifier.testTag("phone-catalog-sheet"),
            sheetState = sheetState,
            shape = bottomSheetShape,
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        ) {
            // Each tap in the sheet is sent to the view model at once, and the sheet stays open.
            // The grid behind it reloads while the user keeps adjusting filters.
            CatalogFilterContent(
                categories = state.categories,
                selectedGenre = state.selectedGenre,
                selectedSort = state.selectedSort,
                onGenre = viewModel::setGenre,
                onSort = viewModel::setSort,
                onReset = {
                    viewModel.setGenre(null)
                    viewModel.setSort("newest")
                },
                modifier = Modifier.padding(bottom = 24.dp),
            )
        }
    }
}

/**
 * Canonical catalogue filter content, identical across the expanded-rail and compact-sheet
 * surfaces: header + reset, sort radio list, and FlowRow genre chips with counts.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun CatalogFilterContent(
    categories: List<CategoryItem>,
    selectedGenre: String?,
    selectedSort: String,
    onGenre: (String?) -> Unit,
    onSort: (String) -> Unit,
    onReset: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Horizontal padding is applied here, so the rail and the sheet inset their content the same
    // way. Each caller adds only its own vertical spacing.
    Column(
        modifier = modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Filter & sort",
                color = KtimeBrand.bone,
                style = MaterialTheme.typography.titleMedium,
            )
            // The tag is shared by both surfaces, since the rail and the sheet both use this
            // composable.
            TextButton(
                onClick = onReset,
                modifier = Modifier.testTag("phone-catalog-sheet-reset"),
            ) {
                Text(text = "Reset")
            }
        }
        Text(
            text = "SORT BY",
            modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
            color = KtimeBrand.boneMute,
            style = MaterialTheme.typography.labelSmall,
        )
        // A sort row is selected only when selectedSort equals its value exactly. A value outside
        // SORT_OPTIONS leaves every radio button unselected. Both the row's selectable modifier
        // and the RadioButton call onSort, so tapping either one applies the option.
        SORT_OPTIONS.forEach { option ->
            val isSortSelected = selectedSort == option.value
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .selectable(
                        selected = isSortSelected,
                        onClick = { onSort(option.value) },
                    )
                    .testTag("phone-catalog-sort-${option.value}"),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RadioButton(
                    selected = isSortSelected,
                    onClick = { onSort(option.value) },
                    colors = RadioButtonDefaults.colors(
                        selectedColor = KtimeBrand.saffron,
                        unselectedColor = KtimeBrand.boneMute,
                    ),
                )
                Text(
                    text = option.label,
                    color = KtimeBrand.bone,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }
        // With no categories loaded, the whole genre section, including "All", is left out and
        // only the sort list shows.
        if (categories.isNotEmpty()) {
            Text(
                text = "GENRE",
                modifier = Modifier.padding(top = 12.dp, bottom = 4.dp),
                color = KtimeBrand.boneMute,
                style = MaterialTheme.typography.labelSmall,
            )
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // "All" stands for the null genre, so it is selected whenever no genre filter is
                // applied, and tapping it sends onGenre(null).
                GenreChip(
                    label = "All",
                    isSelected = selectedGenre == null,
                    onClick = { onGenre(null) },
                    testTag = "phone-catalog-genre-all",
                )
                // The label source is nameFa unless that is blank, in which case it is name,
                // passed through GenreMapper.toEnglish. Selection and the test tag use the slug. A
                // category with count 42 reads "<mapped name> · 42".
                categories.forEach { category ->
                    val englishName = GenreMapper.toEnglish(
                        category.nameFa.ifBlank { category.name },
                    )
                    val countSuffix = " · ${category.count}"
                    GenreChip(
                        label = "$englishName$countSuffix",
                        isSelected = selectedGenre == category.slug,
                        onClick = { onGenre(category.slug) },
                        testTag = "phone-catalog-genre-${category.slug}",
                    )
                }
            }
        }
    }
}

/** Genre filter chip — saffron container with an ink label when selected. */
@Composable
private fun GenreChip(
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    testTag: String,
) {
    // Only the selected colours are overridden with brand colours; unselected chips keep the
    // FilterChip defaults.
    val filterChipColors = FilterChipDefaults.filterChipColors(
        selectedContainerColor = KtimeBrand.saffron,
        selectedLabelColor = KtimeBrand.ink,
    )
    // A 48dp height with 4dp vertical padding leaves a 40dp chip inside a 48dp row slot, so the
    // FlowRow rows stay evenly spaced without explicit vertical arrangement.
    FilterChip(
        selected = isSelected,
        onClick = onClick,
        label = {
            Text(
                text = label,
                style = MaterialTheme.typography.labelMedium,
            )
        },
        modifier = Modifier
            .height(48.dp)
            .padding(vertical = 4.dp)
            .testTag(testTag),
        colors = filterChipColors,
    )
}

/** Expanded-width side filter rail — [CatalogFilterContent] in a fixed-width scrollable column. */
@Composable
private fun CatalogFilterRail(
    categories: List<CategoryItem>,
    selectedGenre: String?,
    selectedSort: String,
    onGenre: (String?) -> Unit,
    onSort: (String) -> Unit,
    onReset: () -> Unit,
) {
    // verticalScroll comes before padding in the chain, so the 16dp vertical padding scrolls with
    // the content. The surfaceContainerLow background covers the full rail height even when the
    // content is short.
    Column(
        modifier = Modifier
            .width(280.dp)
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.surfaceContainerLow)
            .verticalScroll(rememberScrollState())
            .padding(vertical = 16.dp)
            .testTag("phone-catalog-rail"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The rail passes every value and callback through unchanged, so its behaviour matches the
        // sheet exactly.
        CatalogFilterContent(
            categories = categories,
            selectedGenre = selectedGenre,
            selectedSort = selectedSort,
            onGenre = onGenre,
            onSort = onSort,
            onReset = onReset,
        )
    }
}

/**
 * Compact-phone active-filter strip — shown only when at least one filter is active, so unfiltered
 * screens don't get noise. Tap on the genre chip clears it; tap on sort opens the sheet.
 */
@Composable
private fun ActiveFilterStrip(
    selectedGenre: String?,
    selectedSort: String,
    categories: List<CategoryItem>,
    onGenreClear: () -> Unit,
    onSortTap: () -> Unit,
) {
    // The caller composes this row only when a filter is active. Each chip inside still checks its
    // own condition, so a sort-only filter shows just the sort chip.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (selectedGenre != null) {
            // The genre is looked up by slug. If no category matches, for example before
            // categories load, the chip shows the raw slug instead of a mapped name.
            val category = categories.firstOrNull { it.slug == selectedGenre }
            val genreLabel = category?.let {
                GenreMapper.toEnglish(it.nameFa.ifBlank { it.name })
            } ?: selectedGenre
            // Tapping anywhere on the chip clears the genre. The close icon has a null content
            // description because the chip's click already carries the action.
            InputChip(
                selected = true,
                onClick = onGenreClear,
                label = {
                    Text(
                        text = genreLabel,
                        style = MaterialTheme.typography.labelMedium,
                    )
                },
                modifier = Modifier
                    .height(32.dp)
                    .testTag("phone-catalog-active-genre"),
                trailingIcon = {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = null,
                    )
                },
            )
        }
        // Like isFilterActive, this treats "newest" as the default. Any other value gets a chip
        // whose label comes from SORT_OPTIONS, or the raw value if it is not listed there.
        if (selectedSort != "newest") {
            val sortOption = SORT_OPTIONS.firstOrNull { it.value == selectedSort }
            val sortLabel = sortOption?.label ?: selectedSort
            AssistChip(
                onClick = onSortTap,
                label = {
                    Text(
                        text = sortLabel,
                        style = MaterialTheme.typography.labelMedium,
                    )
                },
                modifier = Modifier
                    .height(32.dp)
                    .testTag("phone-catalog-active-sort"),
            )
        }
    }
}

/**
 * Full-pane error for a first load that failed with nothing on screen: a monogram, a fixed
 * heading, an optional detail line and a Retry button wired to viewModel.retry.
 */
@Composable
private fun CatalogError(message: String?, onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .testTag("phone-catalog-error"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        KtimeMonogramM3(48.dp)
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "Couldn't load this catalog",
            color = KtimeBrand.bone,
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
        )
        // The detail line shows only for a non-null, non-blank message, so an empty error string
        // shows just the heading.
        if (message != null && message.isNotBlank()) {
            Text(
                text = message,
                modifier = Modifier.padding(top = 4.dp),
                color = KtimeBrand.boneMute,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        androidx.compose.material3.Button(
            onClick = onRetry,
            modifier = Modifier.testTag("phone-catalog-retry"),
        ) {
            Text(text = "Retry")
        }
    }
}

/**
 * Shown when a genre filter is active and the catalog returns no titles; not an error. Offers a
 * [TextButton] that clears the genre.
 */
@Composable
private fun CatalogFilteredEmpty(kind: String, onClear: () -> Unit) {
    // Centred in the grid's Box, which fills the space below the strip, so the strip stays visible
    // above this message.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .testTag("phone-catalog-empty"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        KtimeMonogramM3(48.dp)
        Spacer(modifier = Modifier.height(16.dp))
        // Reuses the screen title, lowercased with Locale.ROOT so the result does not depend on
        // the device locale. "movies" gives "No movies match these filters". An unknown kind
        // "docs" becomes "Docs" in titleFor and then "docs" here.
        val sectionLabel = titleFor(kind).lowercase(Locale.ROOT)
        val emptyMessage = "No $sectionLabel match these filters"
        Text(
            text = emptyMessage,
            color = KtimeBrand.bone,
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The button calls onClear, which the screen wires to setGenre(null) only, so a
        // non-default sort stays applied.
        androidx.compose.material3.TextButton(
            onClick = onClear,
            modifier = Modifier.testTag("phone-catalog-clear-filters"),
        ) {
            Text(text = "Clear filters")
        }
    }
}

/** Maps the nav `kind` argument to the catalog content type. */
private fun typeFor(kind: String): String = when (kind) {
    "series" -> "series"
    "anime" -> "anime"
    else -> "movie"   // covers "movies" + anything else
}

/** Display title for a catalog `kind`. */
internal fun titleFor(kind: String?): String = when (kind) {
    "movies" -> "Movies"
    "series" -> "Series"
    "anime" -> "Anime"
    else -> kind.orEmpty().replaceFirstChar { it.uppercase() }
}
