/*
 * Shows the Kids profile home: it asks the browse view model to load the "kids" catalog and draws
 * its loading, error or content state. Content is a vertical list of shelves, each an optional
 * header over a horizontally scrolling lane of posters, and an empty row list shows a placeholder
 * message instead. One card size is chosen from the window width class and passed to the shelves,
 * posters and shimmer, so the loading layout matches the loaded one. Poster taps report the item's
 * id and source through onOpenDetail, and the top bar's Exit button calls onExitKids.
 */
package com.braderix.mobile.feature.kids

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PowerSettingsNew
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braderix.mobile.navigation.LocalWindowSizeClass
import com.braderix.mobile.ui.components.PosterCard
import com.braderix.mobile.ui.components.shimmer
import com.braderix.mobile.ui.theme.KtimeMonogramM3
import com.braderix.tv.core.network.dto.ContentRow
import com.braderix.tv.core.network.dto.ContentSummary
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.core.ui.theme.v2.forDirection
import com.braderix.tv.core.ui.util.isPersian
import com.braderix.tv.core.ui.util.rowDisplayTitle
import com.braderix.tv.feature.browse.BrowseState
import com.braderix.tv.feature.browse.BrowseViewModel

/**
 * Kids profile home. Each [ContentRow] is rendered as a labeled horizontal shelf via
 * `rowDisplayTitle`, and the top bar carries an explicit Exit action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KidsHomeScreen(
    onOpenDetail: (contentId: Int, contentType: String) -> Unit,
    onExitKids: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: BrowseViewModel = hiltViewModel(),
) {
    // Collection runs only while the lifecycle is at least STARTED, and each new state recomposes
    // the when branch below.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The pair is unpacked as width then height; for example a Compact width class gives 132.dp by
    // 198.dp, and any other class gives 160.dp by 240.dp.
    val (cardW, cardH) = kidsCardSize(LocalWindowSizeClass.current.widthSizeClass)

    // Keyed on Unit, the effect runs once when the screen enters composition, not on every
    // recomposition; after that only the error view's retry calls load again.
    LaunchedEffect(Unit) { viewModel.load("kids") }

    Scaffold(
        modifier = modifier.fillMaxSize().testTag("phone-kids-root"),
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = stringResource(com.braderix.tv.core.ui.R.string.profile_kids),
                        style = forDirection(MaterialTheme.typography.titleLarge, LocalLayoutDirection.current),
                    )
                },
                actions = {
                    TextButton(onClick = onExitKids, modifier = Modifier.testTag("phone-kids-exit")) {
                        // The icon is decorative, since the text label beside it already names the
                        // action.
                        Icon(Icons.Outlined.PowerSettingsNew, contentDescription = null)
                        Spacer(Modifier.width(6.dp))
                        Text("Exit Kids")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = KtimeBrand.ink),
            )
        },
        containerColor = KtimeBrand.ink,
    ) { inner ->
        when (val s = state) {
            is BrowseState.Loading -> Box(Modifier.padding(inner)) { KidsShimmer(cardW, cardH) }
            is BrowseState.Error -> Box(Modifier.padding(inner)) {
                // Retry repeats the same load("kids") call, so the state should pass through
                // Loading again and show the shimmer.
                KidsError(
                    message = s.message,
                    onRetry = { viewModel.load("kids") },
                )
            }
            is BrowseState.Content -> {
                // Only the list inside the content's rows holder is read here.
                val realRows = s.rows.rows
                // An empty list takes the KidsEmpty branch rather than drawing a blank LazyColumn.
                // The 100.dp bottom padding lets the last shelf scroll clear of the bottom edge.
                if (realRows.isEmpty()) Box(Modifier.padding(inner)) { KidsEmpty() } else LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(inner).testTag("phone-kids-grid"),
                    contentPadding = PaddingValues(bottom = 100.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // List keys must be unique. Each key joins the row's title or kind with its
                    // position, so rows that share a title still get distinct String keys.
                    itemsIndexed(realRows, key = { i, r -> "${r.title ?: r.kind}#$i" }) { _, row ->
                        KidsRow(row, cardW, cardH, onOpenDetail)
                    }
                }
            }
        }
    }
}

/** A labeled shelf: the row title then a horizontal poster lane. */
@Composable
fun KidsRow(
    row: com.braderix.tv.core.network.dto.ContentRow,
    cardW: androidx.compose.ui.unit.Dp,
    cardH: androidx.compose.ui.unit.Dp,
    onOpenDetail: (Int, String) -> Unit,
) {
    // The header comes from rowDisplayTitle over both titles; if it is blank, no header is drawn
    // and the lane sits at the top of the shelf.
    val header = rowDisplayTitle(row.title, row.titleFa)
    // This key is used only in the row's test tag. It prefers kind, then title, and falls back to
    // "row" when both are null, so two such rows get the same tag.
    val key = row.kind ?: row.title ?: "row"
    Column(modifier = Modifier.fillMaxWidth()) {
        if (header.isNotBlank()) {
            // The direction is decided from the header text itself, so a Persian header lays out
            // right to left even inside an LTR screen.
            val rtl = isPersian(header)
            val rowDir = if (rtl) LayoutDirection.Rtl else LayoutDirection.Ltr
            // The provider wraps only the Text, so the poster lane below keeps the surrounding
            // layout direction.
            CompositionLocalProvider(LocalLayoutDirection provides rowDir) {
                Text(
                    text = header,
                    color = KidsPurple,
                    style = if (rtl) {
                        // Only right-to-left headers get the style adjusted by forDirection;
                        // left-to-right headers use the theme style unchanged.
                        forDirection(MaterialTheme.typography.titleMedium, LayoutDirection.Rtl)
                    } else {
                        MaterialTheme.typography.titleMedium
                    },
                    modifier = Modifier.padding(start = 16.dp, top = 20.dp, end = 0.dp, bottom = 8.dp),
                )
            }
        }
        androidx.compose.foundation.lazy.LazyRow(
            modifier = Modifier.fillMaxWidth().testTag("phone-kids-row-$key"),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Items are keyed by id, so ids must be distinct within one row because Compose
            // rejects duplicate keys in a lazy list. The shared "poster" contentType lets item
            // compositions be reused as the lane scrolls.
            items(row.items, key = { it.id }, contentType = { "poster" }) { item ->
                KidsPosterItem(
                    item = item,
                    width = cardW,
                    height = cardH,
                    onOpen = onOpenDetail,
                )
            }
        }
    }
}

/** One poster with its caption; a tap opens the title's detail. */
@Composable
private fun KidsPosterItem(
    item: ContentSummary,
    width: Dp,
    height: Dp,
    onOpen: (Int, String) -> Unit,
) {
    // The English title is preferred and titleFa is the fallback; when both are null, PosterCard
    // gets a null title and no caption is drawn.
    val title = item.title ?: item.titleFa
    Column(modifier = Modifier.width(width)) {
        // On tap, the item's source is sent as the content type, or "content" when source is null;
        // for example, id 42 with no source calls onOpen(42, "content").
        PosterCard(
            title = title,
            posterUrl = item.posterUrl,
            width = width,
            height = height,
            onClick = { onOpen(item.id, item.source ?: "content") },
            modifier = Modifier.testTag("phone-kids-card-${item.id}"),
        )
        // The caption is kept to one line and ellipsized at the card width set on the Column.
        // Persian captions get an RTL style.
        if (!title.isNullOrBlank()) {
            Text(
                text = title,
                color = KtimeBrand.boneMute,
                style = if (title.isPersian()) {
                    MaterialTheme.typography.bodySmall.forDirection(LayoutDirection.Rtl)
                } else MaterialTheme.typography.bodySmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
            )
        }
    }
}

/** A card-sized shimmer placeholder. */
@Composable
private fun PosterCardShimmer(width: Dp, height: Dp) {
    // Clipping comes before shimmer, so the animated fill takes the rounded medium shape of a real
    // poster card.
    Box(
        modifier = Modifier
            .size(width = width, height = height)
            .clip(MaterialTheme.shapes.medium)
            .shimmer(),
    )
}

// Tighter posters on compact widths, wider ones elsewhere.
private fun kidsCardSize(widthClass: WindowWidthSizeClass): Pair<Dp, Dp> =
    if (widthClass == WindowWidthSizeClass.Compact) 132.dp to 198.dp else 160.dp to 240.dp

/**
 * Draws a loading placeholder of three shelves, each a 120.dp by 16.dp header bar over a lane of
 * four card-sized shimmer boxes. It uses the same paddings and spacing as KidsRow, so the real
 * rows replace it without a layout jump.
 */
@Composable
fun KidsShimmer(cardW: androidx.compose.ui.unit.Dp, cardH: androidx.compose.ui.unit.Dp) {
    // A few section-header bars over card-sized placeholder rows, shaped like the loaded shelves.
    Column(
        modifier = Modifier.fillMaxSize().padding(top = 8.dp).testTag("phone-kids-shimmer"),
    ) {
        // There are always three placeholder shelves, whatever the number of rows that will load.
        repeat(3) {
            Box(
                modifier = Modifier
                    .padding(start = 16.dp, top = 20.dp, end = 0.dp, bottom = 8.dp)
                    .width(120.dp)
                    .height(16.dp)
                    .shimmer(),
            )
            // Scrolling is disabled because the placeholder lane has nothing to reveal.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                userScrollEnabled = false,
            ) {
                // Four boxes are laid out; on narrow screens the ones past the edge are simply not
                // visible.
                items(4) { PosterCardShimmer(cardW, cardH) }
            }
        }
    }
}

/**
 * Centers an error panel with the monogram, a fixed heading, the optional server message and a
 * retry button that calls onRetry.
 */
@Composable
fun KidsError(message: String?, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp).testTag("phone-kids-error"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        KtimeMonogramM3(size = 48.dp)
        Spacer(Modifier.height(16.dp))
        Text(
            "Couldn't load Kids",
            style = MaterialTheme.typography.titleMedium,
            color = KtimeBrand.bone,
            textAlign = TextAlign.Center,
        )
        // A null or blank message is skipped, leaving only the heading and the retry button.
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
        // The button only invokes onRetry; the caller decides what reloading means.
        Button(onClick = onRetry, modifier = Modifier.testTag("phone-kids-retry")) {
            Text(stringResource(com.braderix.tv.core.ui.R.string.state_retry))
        }
    }
}

/**
 * Centers a static notice for a successful load with no rows. Unlike the error view, it offers no
 * retry action, so nothing on this screen triggers another load.
 */
@Composable
fun KidsEmpty() {
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp).testTag("phone-kids-empty"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        KtimeMonogramM3(size = 48.dp)
        Spacer(Modifier.height(16.dp))
        Text(
            "Nothing here yet",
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
