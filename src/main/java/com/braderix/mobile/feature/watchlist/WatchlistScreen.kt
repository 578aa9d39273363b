/*
 * Shows the phone watchlist by collecting the view model's uiState and rendering exactly one body:
 * a skeleton, an error with retry, an empty call-to-action, or a poster grid. A long-press on a
 * grid cell stores that item in screen-local state, and that non-null state is what makes the
 * bottom sheet appear. The sheet's remove action calls the view model, clears the state to close
 * the sheet, and shows a snackbar through a remembered coroutine scope. Grid cells and the sheet
 * header resolve posters the same way: a blank URL counts as absent, otherwise it goes through
 * resolvePosterUrl. The test tags at the end name the nodes that UI tests look up.
 */
package com.braderix.mobile.feature.watchlist

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braderix.mobile.ui.components.GridSpec
import com.braderix.mobile.ui.components.PosterGridSkeleton
import com.braderix.mobile.ui.components.gridSpecForPane
import com.braderix.mobile.ui.components.paneWidthDp
import com.braderix.mobile.ui.theme.KtimeMonogramM3
import com.braderix.tv.core.network.dto.ContentSummary
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.core.ui.util.resolvePosterUrl
import com.braderix.tv.feature.watchlist.WatchlistViewModel
import kotlinx.coroutines.launch

/**
 * Watchlist ("My List") screen: top bar, adaptive poster grid, skeleton
 * loading, empty and error states, and a long-press sheet to view details or
 * remove an item.
 *
 * An opened item is identified by `(id, source)` via the [onOpenDetail]
 * callback; a missing source falls back to `"content"`.
 */
@Suppress("UNUSED_PARAMETER", "LongMethod")
@Composable
fun WatchlistScreen(
    onBack: () -> Unit,
    onOpenDetail: (Int, String) -> Unit,
    onFindSomething: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: WatchlistViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // view model's flow is not observed while the screen is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Remembered so the same host survives recomposition; the Scaffold's SnackbarHost reads it and
    // the sheet's remove callback writes to it.
    val snackbarHostState = androidx.compose.runtime.remember {
        androidx.compose.material3.SnackbarHostState()
    }
    // showSnackbar is a suspend function, so the remove callback needs a scope; this one is tied
    // to the screen's composition, not the sheet's, so it keeps running after the sheet closes and
    // is cancelled when the screen leaves composition.
    val coroutineScope = androidx.compose.runtime.rememberCoroutineScope()
    val haptics = androidx.compose.ui.platform.LocalHapticFeedback.current
    val configuration = androidx.compose.ui.platform.LocalConfiguration.current
    // Recomputed on every recomposition from the current width, so a rotation or resize that
    // changes screenWidthDp can change the column count and gutters for both the skeleton and the
    // grid.
    val spec = gridSpecForPane(paneWidthDp(configuration.screenWidthDp))

    // Item whose long-press sheet is open; null while the sheet is closed.
    var sheetItem by androidx.compose.runtime.remember {
        androidx.compose.runtime.mutableStateOf<ContentSummary?>(null)
    }
    // Held outside the sheetItem check so one sheet state is reused each time the sheet opens.
    val sheetState = androidx.compose.material3.rememberModalBottomSheetState()

    // The Scaffold holds only the top bar, snackbar host and body; the bottom sheet is composed
    // after it, so it overlays the whole screen rather than the padded content area.
    androidx.compose.material3.Scaffold(
        modifier = modifier
            .fillMaxSize()
            .testTag(TAG_ROOT),
        topBar = {
            androidx.compose.material3.TopAppBar(
                title = {
                    androidx.compose.material3.Text(
                        text = "My List",
                        style = MaterialTheme.typography.titleLarge,
                    )
                },
                navigationIcon = {
                    androidx.compose.material3.IconButton(onClick = onBack) {
                        androidx.compose.material3.Icon(
                            imageVector = androidx.compose.material.icons.Icons.AutoMirrored.Outlined.ArrowBack,
                            contentDescription = "Back",
                        )
                    }
                },
                colors = androidx.compose.material3.TopAppBarDefaults.topAppBarColors(),
            )
        },
        snackbarHost = {
            androidx.compose.material3.SnackbarHost(
                hostState = snackbarHostState,
                modifier = Modifier.testTag(TAG_SNACKBAR),
            )
        },
        content = { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
            ) {
                // Branch order decides what wins: any loaded items beat both loading and error.
                // For example, isLoading = true with 3 items falls through to the grid, so a
                // refresh never replaces visible posters with the skeleton, and an error is shown
                // full-screen only when there is nothing else to show.
                when {
                    uiState.isLoading && uiState.items.isEmpty() -> {
                        PosterGridSkeleton(
                            spec = spec,
                            modifier = Modifier.fillMaxSize(),
                        )
                    }

                    // Reached only when not loading with no items; the Retry button calls
                    // loadWatchlist again, and the when re-evaluates from whatever state that
                    // produces, so a new loading state switches to the skeleton.
                    uiState.error != null && uiState.items.isEmpty() -> {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(24.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            androidx.compose.material3.Text(
                                text = uiState.error ?: "Couldn't load your list",
                                modifier = Modifier.testTag(TAG_ERROR),
                                color = KtimeBrand.boneMute,
                            )
                            androidx.compose.foundation.layout.Spacer(Modifier.height(12.dp))
                            androidx.compose.material3.Button(
                                onClick = { viewModel.loadWatchlist() },
                                modifier = Modifier.testTag(TAG_RETRY),
                            ) {
                                androidx.compose.material3.Text(
                                    "Retry",
                                    style = MaterialTheme.typography.labelLarge,
                                )
                            }
                        }
                    }

                    // Reached only when the list is empty, not loading and without an error,
                    // meaning a load that succeeded with zero items.
                    uiState.items.isEmpty() -> {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(24.dp)
                                .testTag(TAG_EMPTY),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            KtimeMonogramM3(size = 48.dp)
                            androidx.compose.foundation.layout.Spacer(Modifier.height(16.dp))
                            androidx.compose.material3.Text(
                                text = "Your list is empty",
                                style = MaterialTheme.typography.titleMedium,
                                color = KtimeBrand.bone,
                            )
                            androidx.compose.foundation.layout.Spacer(Modifier.height(4.dp))
                            androidx.compose.material3.Text(
                                text = "Add movies and shows from their page",
                                style = MaterialTheme.typography.bodyMedium,
                                color = KtimeBrand.boneMute,
                            )
                            androidx.compose.foundation.layout.Spacer(Modifier.height(16.dp))
                            androidx.compose.material3.Button(
                                onClick = onFindSomething,
                                modifier = Modifier.testTag(TAG_EMPTY_CTA),
                            ) {
                                androidx.compose.material3.Text(
                                    "Find something",
                                    style = MaterialTheme.typography.labelLarge,
                                )
                            }
                        }
                    }

                    else -> {
                        // Tapping a cell navigates using the item's source, or "content" when the
                        // source is null; this is the same default the grid uses to build item
                        // keys.
                        WatchlistGrid(
                            items = uiState.items,
                            spec = spec,
                            onOpen = { item ->
                                onOpenDetail(item.id, item.source ?: "content")
                            },
                            onLongPress = { item ->
                                haptics.performHapticFeedback(
                                    androidx.compose.ui.hapticfeedback.HapticFeedbackType.LongPress,
                                )
                                sheetItem = item
                            },
                        )
                    }
                }
            }
        },
    )

    // Long-press sheet: view details or remove the item; a removal is
    // confirmed with a snackbar.
    sheetItem?.let { item ->
        androidx.compose.material3.ModalBottomSheet(
            onDismissRequest = { sheetItem = null },
            modifier = Modifier.testTag(TAG_SHEET),
            sheetState = sheetState,
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        ) {
            // onOpen clears sheetItem before navigating so the sheet is gone when the detail
            // screen appears. onRemove first asks the view model to remove the id, then clears the
            // sheet, then launches the snackbar in the screen scope, which outlives the sheet's
            // composition.
            RemoveSheetContent(
                item = item,
                onOpen = {
                    sheetItem = null
                    onOpenDetail(item.id, item.source ?: "content")
                },
                onRemove = {
                    viewModel.removeFromWatchlist(item.id)
                    sheetItem = null
                    coroutineScope.launch {
                        // SnackbarHostState shows one snackbar at a time, so a second quick
                        // removal waits until the current message is dismissed or times out.
                        snackbarHostState.showSnackbar("Removed from My List")
                    }
                },
            )
        }
    }
}

/**
 * Lays out the items in a lazy grid with a fixed column count taken from spec. Each cell reports
 * taps and long-presses back through onOpen and onLongPress with the item for that index.
 */
@OptIn(ExperimentalFoundationApi::class)
@Suppress("LongMethod", "UNUSED_PARAMETER")
@Composable
private fun WatchlistGrid(
    items: List<ContentSummary>,
    spec: GridSpec,
    onOpen: (ContentSummary) -> Unit,
    onLongPress: (ContentSummary) -> Unit,
) {
    // With fixed columns, cell width is the pane width minus both gutters and the gaps, divided by
    // the column count. For example, 3 columns, a 16dp gutter and 8dp spacing on a 360dp pane give
    // (360 - 32 - 16) / 3 = 104dp per cell; the 2:3 aspect ratio then makes each cell 156dp tall.
    LazyVerticalGrid(
        columns = GridCells.Fixed(spec.columns),
        modifier = Modifier
            .fillMaxSize()
            .testTag(TAG_GRID),
        contentPadding = PaddingValues(
            start = spec.gutter,
            top = 8.dp,
            end = spec.gutter,
            bottom = 16.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(spec.cellSpacing),
        horizontalArrangement = Arrangement.spacedBy(spec.cellSpacing),
    ) {
        // Keys must be unique in a lazy grid, so the source is part of the key. For example, id 42
        // from source "series" becomes "series-42" and id 42 with a null source becomes
        // "content-42", so equal ids from different sources do not collide. The single contentType
        // lets every cell reuse the same composition slots.
        items(
            count = items.size,
            key = { index -> "${items[index].source ?: "content"}-${items[index].id}" },
            contentType = { "poster" },
        ) { index ->
            val item = items[index]
            // Each lambda captures the item for this index, so the callbacks receive that item and
            // not an index that could shift after a removal.
            WatchlistCell(
                item = item,
                onClick = { onOpen(item) },
                onLongClick = { onLongPress(item) },
            )
        }
    }
}

/**
 * Draws one 2:3 poster tile that handles tap and long-press through combinedClickable. It shows
 * the resolved poster image when there is one, and otherwise a monogram on a flat background.
 */
@OptIn(ExperimentalFoundationApi::class)
@Suppress("LongMethod", "UNUSED_PARAMETER")
@Composable
internal fun WatchlistCell(
    item: ContentSummary,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    // A blank URL is treated like a missing one, so it reaches the monogram fallback instead of
    // starting an image request with no address.
    val posterUrl = item.posterUrl?.takeIf { it.isNotBlank() }
    val resolved = posterUrl?.let { resolvePosterUrl(it) }

    androidx.compose.material3.Surface(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(2f / 3f)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surfaceContainer,
    ) {
        // BoxWithConstraints exposes the tile's measured width, which the fallback uses to scale
        // the monogram to the cell size.
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            when {
                resolved != null -> {
                    // The accessibility description uses title, then titleFa, and is empty only
                    // when both are null.
                    coil3.compose.AsyncImage(
                        model = coil3.request.ImageRequest.Builder(context)
                            .data(resolved)
                            .build(),
                        contentDescription = item.title ?: item.titleFa ?: "",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = androidx.compose.ui.layout.ContentScale.Crop,
                    )
                }

                else -> {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(KtimeBrand.inkSoft),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The monogram is 40% of the tile width; in a 104dp cell that comes to
                        // about 41.6dp, so it scales with the column count.
                        KtimeMonogramM3(size = this@BoxWithConstraints.maxWidth * 0.4f)
                    }
                }
            }
        }
    }
}

/**
 * Builds the long-press sheet body: a header with a small poster and the title, then a details row
 * and a remove row separated by a divider. Both rows only forward to the callbacks the screen
 * passes in.
 */
@Suppress("LongMethod", "UNUSED_PARAMETER")
@Composable
private fun RemoveSheetContent(
    item: ContentSummary,
    onOpen: () -> Unit,
    onRemove: () -> Unit,
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val posterUrl = item.posterUrl?.takeIf { it.isNotBlank() }
    val resolved = posterUrl?.let { resolvePosterUrl(it) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .padding(bottom = 24.dp),
    ) {
        androidx.compose.foundation.layout.Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // 48 by 72dp keeps the 2:3 poster ratio. The inkSoft color remains visible as the
            // placeholder when no poster resolves, because the image is then not composed at all.
            androidx.compose.material3.Surface(
                modifier = Modifier
                    .width(48.dp)
                    .height(72.dp),
                shape = MaterialTheme.shapes.small,
                color = KtimeBrand.inkSoft,
            ) {
                if (resolved != null) {
                    coil3.compose.AsyncImage(
                        model = coil3.request.ImageRequest.Builder(context).data(resolved).build(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = androidx.compose.ui.layout.ContentScale.Crop,
                    )
                }
            }
            androidx.compose.foundation.layout.Spacer(Modifier.width(12.dp))
            // weight(1f) gives the title all the width left after the thumbnail and spacer; long
            // titles are cut to two lines with an ellipsis.
            androidx.compose.material3.Text(
                text = item.title ?: item.titleFa ?: "",
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
                color = KtimeBrand.bone,
                maxLines = 2,
                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
            )
        }
        androidx.compose.foundation.layout.Spacer(Modifier.height(16.dp))

        SheetRow(
            icon = androidx.compose.material.icons.Icons.Outlined.Info,
            label = "View details",
            tag = TAG_SHEET_DETAILS,
            tint = KtimeBrand.bone,
            onClick = onOpen,
        )
        androidx.compose.material3.HorizontalDivider(
            color = MaterialTheme.colorScheme.outlineVariant,
        )
        SheetRow(
            icon = androidx.compose.material.icons.Icons.Outlined.Delete,
            label = "Remove from My List",
            tag = TAG_SHEET_REMOVE,
            tint = MaterialTheme.colorScheme.error,
            onClick = onRemove,
        )
    }
}

/**
 * Draws a full-width, 56dp-tall tappable row with an icon and a label. One tint colors both, which
 * is how the remove row shows in the theme's error color.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun SheetRow(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    label: String,
    tag: String,
    tint: androidx.compose.ui.graphics.Color,
    onClick: () -> Unit,
) {
    androidx.compose.foundation.layout.Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickable(onClick = onClick)
            .testTag(tag),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // No content description, because the label text beside the icon already names the action.
        androidx.compose.material3.Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = tint,
        )
        androidx.compose.foundation.layout.Spacer(Modifier.width(16.dp))
        androidx.compose.material3.Text(
            text = label,
            style = MaterialTheme.typography.bodyLarge,
            color = tint,
        )
    }
}

/**
 * Tags are prefixed "phone-watchlist-" and each names a single node; UI tests find nodes by these
 * strings, so changing a value breaks any test that looks it up.
 */
private const val TAG_ROOT = "phone-watchlist-root"
private const val TAG_GRID = "phone-watchlist-grid"
private const val TAG_EMPTY = "phone-watchlist-empty"
private const val TAG_EMPTY_CTA = "phone-watchlist-empty-cta"
private const val TAG_ERROR = "phone-watchlist-error"
private const val TAG_RETRY = "phone-watchlist-retry"
private const val TAG_SHEET = "phone-watchlist-sheet"
private const val TAG_SHEET_DETAILS = "phone-watchlist-sheet-details"
private const val TAG_SHEET_REMOVE = "phone-watchlist-sheet-remove"
private const val TAG_SNACKBAR = "phone-watchlist-snackbar"
