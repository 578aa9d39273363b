/*
 * Provides two shared composable lambdas for the poster grid: a small "NEW" text badge and a
 * shimmering placeholder tile.
 */
package com.braderix.mobile.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.braderix.tv.core.ui.theme.v2.KtimeBrand

/**
 * Draws the text only, with 4 dp horizontal and 2 dp vertical padding and no background of its
 * own.
 */
internal val posterNewBadge: @Composable () -> Unit = {
    Text(
        text = "NEW",
        style = MaterialTheme.typography.labelSmall,
        color = KtimeBrand.ink,
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
    )
}

/**
 * Each placeholder fills the cell width at a 2:3 ratio, so a 120 dp wide cell gives a 180 dp tall
 * tile, clipped to the medium shape before shimmer is applied.
 */
internal val posterPlaceholder: @Composable LazyGridItemScope.(Int) -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(2f / 3f)
            .clip(MaterialTheme.shapes.medium)
            .shimmer(),
    )
}
