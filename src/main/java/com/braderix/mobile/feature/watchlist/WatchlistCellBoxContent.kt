/*
 * Returns the content lambda for a constraint-aware watchlist cell. When a resolved image source
 * is present, Coil loads it at the cell's own pixel size and crops it to fill the cell. Otherwise
 * a soft ink box with a centred monogram fills the cell.
 */
package com.braderix.mobile.feature.watchlist

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.braderix.mobile.ui.theme.KtimeMonogramM3
import com.braderix.tv.core.network.dto.ContentSummary
import com.braderix.tv.core.ui.theme.v2.KtimeBrand

/** Artwork or monogram filling a measured grid cell. */
internal fun WatchlistCellBoxContent(
    resolved: String?,
    context: Context,
    item: ContentSummary,
): @Composable BoxWithConstraintsScope.() -> Unit = {
    if (resolved != null) {
        // Density turns the dp constraints into whole pixels, so the image is decoded no larger
        // than the cell; for example, 120.dp at density 2.0 becomes 240 px.
        val density = LocalDensity.current
        // Request the image at the cell's measured pixel size.
        val request = ImageRequest
            .Builder(context)
            .data(resolved)
            .size(
                with(density) { maxWidth.roundToPx() },
                with(density) { maxHeight.roundToPx() },
            ).crossfade(150)
            .build()
        // Crop fills the whole cell and clips any overflow. The description falls back to titleFa
        // when title is null.
        AsyncImage(
            model = request,
            contentDescription = item.title ?: item.titleFa,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
    } else {
        // This branch runs only when resolved is null, so cells without artwork keep the same
        // footprint.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(KtimeBrand.inkSoft),
            contentAlignment = Alignment.Center,
        ) {
            // The monogram keeps a fixed 28.dp size whatever the cell's size.
            KtimeMonogramM3(28.dp)
        }
    }
}
