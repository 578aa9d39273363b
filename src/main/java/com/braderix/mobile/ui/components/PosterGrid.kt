/*
 * Lays out a phone grid of 2:3 content posters whose column count follows the width of the content
 * pane. A caller turns the window width into a pane width with paneWidthDp, picks a GridSpec with
 * gridSpecForPane, and passes that spec to PosterGrid or PosterGridSkeleton, so the real grid and
 * its placeholder share columns, padding and spacing. PosterGrid renders one PosterGridCell per
 * item and can append a full-span LoadMoreRow. It also reads its LazyGridState to fire
 * onApproachingEnd for paging. Each cell loads its poster at the cell's pixel size or falls back
 * to a monogram, then lays an episode chip, a badge and a progress strip over it.
 */
package com.braderix.mobile.ui.components

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade

import com.braderix.mobile.R
import com.braderix.mobile.ui.theme.KtimeMonogramM3
import com.braderix.mobile.ui.theme.KtimePhoneType
import com.braderix.tv.core.network.dto.ContentSummary
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.core.ui.theme.v2.forDirection
import com.braderix.tv.core.ui.util.isPersian
import com.braderix.tv.core.ui.util.resolvePosterUrl

/**
 * Width of the content pane: the window width minus the nav rail and the
 * filter rail, never below zero.
 */
internal fun paneWidthDp(
    windowWidthDp: Int,
    navRailDp: Int = 0,
    filterRailDp: Int = 0,
): Dp = (windowWidthDp - navRailDp - filterRailDp).coerceAtLeast(0).dp

/**
 * Columns and spacing for a pane width:
 *  pane < 360dp → 2 columns
 *  pane < 600dp → 3 columns
 *  pane < 768dp → 4 columns
 *  pane < 1020dp → 5 columns
 *  pane >= 1020dp → 6 columns
 * The 2- and 3-column tiers use 8dp spacing and a 16dp gutter; wider tiers
 * use 12dp and 24dp.
 */
internal fun gridSpecForPane(paneWidth: Dp): GridSpec = when {
    // Comparisons are strict, so a pane of exactly 360dp gets 3 columns. For example, a 412dp
    // window minus an 80dp nav rail leaves 332dp, which gives 2 columns with 8dp spacing.
    paneWidth < 360.dp -> GridSpec(columns = 2, cellSpacing = 8.dp, gutter = 16.dp)
    paneWidth < 600.dp -> GridSpec(columns = 3, cellSpacing = 8.dp, gutter = 16.dp)
    paneWidth < 768.dp -> GridSpec(columns = 4, cellSpacing = 12.dp, gutter = 24.dp)
    paneWidth < 1020.dp -> GridSpec(columns = 5, cellSpacing = 12.dp, gutter = 24.dp)
    else -> GridSpec(columns = 6, cellSpacing = 12.dp, gutter = 24.dp)
}

/**
 * Fixed-column lazy grid of poster cells. The default gridState is remembered here; a caller who
 * hoists it keeps the scroll position and shares it with the paging check below. The default
 * contentPadding uses the spec gutter on both sides, 8dp on top and 16dp at the bottom, which
 * matches PosterGridSkeleton.
 */
@Composable
fun PosterGrid(
    items: List<ContentSummary>,
    spec: GridSpec,
    onClick: (ContentSummary) -> Unit,
    testTag: (ContentSummary) -> String,
    modifier: Modifier = Modifier,
    gridState: LazyGridState = rememberLazyGridState(),
    /** Per-card title caption under the card. */
    showCaptions: Boolean = false,
    /** Appends a full-span load-more placeholder row. */
    loadingMore: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(spec.gutter, 8.dp, spec.gutter, 16.dp),
    /**
     * In-view pagination trigger: invoked once content scrolls within 3 rows
     * of the end of [items]. Null = no pagination.
     */
    onApproachingEnd: (() -> Unit)? = null,
) {
    if (onApproachingEnd != null) {
        // The margin is three full rows of items; with 4 columns it is 12.
        val margin = spec.columns * 3
        // Keying on items.size and columns rebuilds the derived state, so the lambda reads the
        // current lastIndex and margin and not the values captured in an earlier composition.
        val nearEnd by remember(items.size, spec.columns) {
            derivedStateOf {
                // When nothing is laid out yet, the last visible index counts as 0. With 40 items
                // and 4 columns, nearEnd turns true once index 27 (39 - 12) is visible. With 5
                // items, 0 >= 4 - 12 holds at once, so a short list asks for more straight away.
                val last = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
                // The isNotEmpty check matters because an empty list has lastIndex -1, and 0 >= -1
                // - margin would otherwise report nearEnd.
                items.isNotEmpty() && last >= items.lastIndex - margin
            }
        }
        // Keyed on the boolean and the item count, so onApproachingEnd runs on a change into the near-end
        // state and again when a page lands with the end still in view, not on every scroll frame.
        LaunchedEffect(nearEnd, items.size) {
            if (nearEnd) onApproachingEnd()
        }
    }
    // With captions on, 8dp is added between rows to leave room under each caption; for example,
    // 12dp spacing becomes 20dp.
    LazyVerticalGrid(
        columns = GridCells.Fixed(spec.columns),
        modifier = modifier,
        state = gridState,
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.spacedBy(spec.cellSpacing + if (showCaptions) 8.dp else 0.dp),
        horizontalArrangement = Arrangement.spacedBy(spec.cellSpacing),
    ) {
        // Keys join source (or "content" when it is null) with id, so equal ids from different
        // sources stay distinct. Lazy grids need every key to be unique within the list. The
        // shared "poster" content type lets cells reuse each other's compositions.
        items(
            items = items,
            key = { item -> "${item.source ?: "content"}-${item.id}" },
            contentType = { "poster" },
        ) { item ->
            PosterGridCell(
                item = item,
                onClick = { onClick(item) },
                showCaptions = showCaptions,
                modifier = Modifier.testTag(testTag(item)),
            )
        }
        if (loadingMore) {
            // A span of maxLineSpan gives the placeholder a whole line at any column count, so it
            // starts below the last poster row.
            item(
                span = { GridItemSpan(maxLineSpan) },
            ) {
                // The row draws one tile per column itself, so the placeholder matches the width
                // of a real grid row.
                LoadMoreRow(spec = spec)
            }
        }
    }
}

/**
 * One grid cell: a 2:3 poster surface with an episode chip, a new-episode
 * badge and a progress strip laid over it, plus an optional title caption
 * underneath.
 */
@Composable
fun PosterGridCell(
    item: ContentSummary,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    /** Title caption under the card. */
    showCaptions: Boolean = false,
) {
    // The context is read here because ImageRequest.Builder needs one.
    val context = LocalContext.current
    // The English title wins; titleFa is used only when title is null. If both are null, the
    // content description is empty and no caption is shown.
    val title = item.title ?: item.titleFa
    // A blank URL counts as missing, so the cell shows the monogram instead of issuing an empty
    // image request.
    val rawArt = item.posterUrl?.ifBlank { null }
    val resolved = rawArt?.let { resolvePosterUrl(it) }
    val shape = MaterialTheme.shapes.medium

    Column(modifier = modifier) {
        Surface(
            onClick = onClick,
            shape = shape,
            color = MaterialTheme.colorScheme.surfaceContainer,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(2f / 3f)
                    .semantics { contentDescription = title.orEmpty() },
        ) {
            // BoxWithConstraints exposes the measured size of the 2:3 surface for the decode size,
            // and its scope provides align for the overlays.
            BoxWithConstraints(Modifier.fillMaxSize()) {
                if (resolved != null) {
                    // Decode at display size.
                    val density = LocalDensity.current
                    // For example, a 100dp-wide cell is 150dp tall; at density 3 the request asks
                    // for 300 x 450 px.
                    val widthPx = density.run { maxWidth.roundToPx() }
                    val heightPx = density.run { maxHeight.roundToPx() }
                    // Crop fills the whole 2:3 frame. The image has no content description of its
                    // own because the surface already carries the title.
                    AsyncImage(
                        model =
                            ImageRequest.Builder(context)
                                .data(resolved)
                                .size(widthPx, heightPx)
                                .crossfade(150)
                                .build(),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize(),
                    )
                } else {
                    // No poster: show the branded monogram instead of an
                    // empty cell.
                    PosterCellFallback()
                }

                item.episodeId.let {
                    if (it != null) {
                        // The chip reads episodeId as season * 1000 + episode. For example, 2015
                        // gives season 2, episode 15, and the text "S2·E15".
                        val season = it / 1000
                        val episode = it % 1000
                        Surface(
                            color = KtimeBrand.scrim,
                            shape = MaterialTheme.shapes.extraSmall,
                            modifier =
                                Modifier
                                    .align(Alignment.TopStart)
                                    .padding(4.dp),
                        ) {
                            Text(
                                text = "S${season}\u00b7E$episode",
                                color = KtimeBrand.bone,
                                style = KtimePhoneType.mono,
                                modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
                            )
                        }
                    }
                }
                // The badge text comes from a string resource through tvText, so it follows the
                // app locale.
                if (item.newEpisodeBadge) {
                    Surface(
                        color = KtimeBrand.saffron,
                        shape = MaterialTheme.shapes.extraSmall,
                        modifier =
                            Modifier
                                .align(Alignment.TopStart)
                                .padding(4.dp),
                    ) {
                        Text(
                            text = tvText(R.string.phone_tv_new),
                            color = KtimeBrand.ink,
                            style = KtimePhoneType.chip,
                            modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
                        )
                    }
                }
                // The progress strip is 3dp tall along the bottom edge, and is drawn only when
                // progressPercent is non-null.
                item.progressPercent.let { pct ->
                    if (pct != null) {
                        // Saffron fill over a bone 15% track that is the
                        // parent's background.
                        Box(
                            modifier =
                                Modifier
                                    .align(Alignment.BottomStart)
                                    .fillMaxWidth()
                                    .height(3.dp)
                                    .background(KtimeBrand.bone.copy(alpha = 0.15f)),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            Box(
                                Modifier
                                    .fillMaxWidth(pct.coerceIn(0, 100) / 100f)
                                    .height(3.dp)
                                    .background(KtimeBrand.saffron),
                            )
                        }
                    }
                }
            }
        }

        // The caption is skipped for a null or blank title even when showCaptions is on. It is
        // limited to one line and ellipsized.
        if (showCaptions && !title.isNullOrBlank()) {
            Text(
                text = title,
                style =
                    if (isPersian(title)) {
                        forDirection(MaterialTheme.typography.bodySmall, LayoutDirection.Rtl)
                    } else {
                        MaterialTheme.typography.bodySmall
                    },
                color = KtimeBrand.boneMute,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
            )
        }
    }
}

/** Text of a string resource. */
@Composable
private fun tvText(@StringRes id: Int): String = stringResource(id)

/**
 * Fills the whole surface with inkSoft and centres a 28dp monogram at 40% opacity.
 */
@Composable
private fun PosterCellFallback() {
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(KtimeBrand.inkSoft),
        contentAlignment = Alignment.Center,
    ) {
        KtimeMonogramM3(
            size = 28.dp,
            modifier = Modifier.alpha(0.4f),
        )
    }
}

/**
 * Initial-load placeholder: three rows of shimmer tiles laid out with the
 * same columns, padding and spacing as [PosterGrid]. Not scrollable.
 */
@Composable
fun PosterGridSkeleton(
    spec: GridSpec,
    modifier: Modifier = Modifier,
) {
    // The padding repeats PosterGrid's default contentPadding but not a caller override, and
    // spacing never gets the caption extra. Scrolling is turned off so the placeholder stays put.
    LazyVerticalGrid(
        columns = GridCells.Fixed(spec.columns),
        modifier = modifier.testTag("phone-poster-grid-shimmer"),
        contentPadding = PaddingValues(spec.gutter, 8.dp, spec.gutter, 16.dp),
        verticalArrangement = Arrangement.spacedBy(spec.cellSpacing),
        horizontalArrangement = Arrangement.spacedBy(spec.cellSpacing),
        userScrollEnabled = false,
    ) {
        // Three rows' worth of tiles; with 5 columns that is 15.
        items(count = spec.columns * 3) {
            PosterShimmer(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .aspectRatio(2f / 3f),
            )
        }
    }
}

/**
 * Load-more placeholder: one row of shimmer tiles, one per grid column.
 */
@Composable
private fun LoadMoreRow(spec: GridSpec) {
    // The top padding equals the grid's cell spacing, which keeps the gap to the last poster row
    // the same as the gaps between rows.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(top = spec.cellSpacing)
                .testTag("phone-poster-grid-loadmore"),
        horizontalArrangement = Arrangement.spacedBy(spec.cellSpacing),
        verticalAlignment = Alignment.Top,
    ) {
        // Each tile takes weight 1, so tile width is (row width - (columns - 1) * spacing) /
        // columns, the same width as a grid cell. Clipping comes before shimmer so the effect
        // keeps the card's rounded shape.
        repeat(spec.columns) {
            Box(
                modifier =
                    Modifier
                        .weight(1f)
                        .aspectRatio(2f / 3f)
                        .clip(MaterialTheme.shapes.medium)
                        .shimmer(),
            )
        }
    }
}
