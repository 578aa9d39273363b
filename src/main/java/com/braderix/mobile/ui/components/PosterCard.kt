/*
 * Draws a fixed-size poster tile: a Surface that handles taps and long presses and carries the
 * accessibility label, with layers stacked inside it. The layers are the poster image or a branded
 * fallback, then an optional season/episode badge, then an optional progress bar. The
 * ContentSummary overload only maps DTO fields onto the general composable and adds a test tag.
 * Neither overload holds any state; everything is derived from the parameters on each
 * recomposition.
 */
package com.braderix.mobile.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.braderix.mobile.ui.theme.KtimeMonogramM3
import com.braderix.mobile.ui.theme.KtimePhoneType
import com.braderix.tv.core.network.dto.ContentSummary
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.core.ui.util.resolvePosterUrl

/**
 * The canonical poster card.
 * - Poster art when a poster URL is set; otherwise an InkSoft field with a
 *   faint K monogram.
 * - optional episodeId = "S·E" label in bone on a scrim pill, top-start.
 * - optional progressPercent = a thin saffron bar along the bottom edge
 *   (watch progress). No rating badge.
 * - optional onLongClick, e.g. for a card's sheet of actions.
 */
@Composable
fun PosterCard(
    title: String?,
    posterUrl: String?,
    width: Dp,
    height: Dp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    progressPercent: Int? = null,
    episodeId: Int? = null,
    onLongClick: (() -> Unit)? = null,
) {
    val density = LocalDensity.current
    val context = LocalContext.current
    // The card size is converted to pixels for the image request, so Coil decodes the poster at
    // the card's size rather than the source's full resolution; at density 2.0 a 110×165 dp card
    // requests 220×330 px.
    val widthPx = with(density) { width.roundToPx() }
    val heightPx = with(density) { height.roundToPx() }
    // A blank URL counts as missing, so it shows the fallback instead of issuing a request.
    val imageUrl = posterUrl?.takeIf { it.isNotBlank() }?.let { resolvePosterUrl(it) }

    // The label goes on the Surface, and the image below has a null contentDescription, so the
    // card is announced once. A null title becomes an empty description.
    Surface(
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surfaceContainer,
        modifier = modifier
            .size(width, height)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
            .semantics { contentDescription = title.orEmpty() },
    ) {
        // Children are drawn in declaration order, so the badge and progress bar paint over the
        // poster or fallback.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Poster when available, otherwise the K fallback.
            if (imageUrl != null) {
                // Crop fills the whole card and trims the overflow when the poster's aspect ratio
                // differs from the card's.
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(imageUrl)
                        .size(widthPx, heightPx)
                        .crossfade(150)
                        .build(),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
            } else {
                PosterFallback()
            }

            if (episodeId != null) {
                // Encoded as season * 1000 + episode.
                val s = episodeId / 1000
                val e = episodeId % 1000
                Surface(
                    shape = MaterialTheme.shapes.extraSmall,
                    color = KtimeBrand.scrim,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(4.dp),
                ) {
                    Text(
                        text = "S$s·E$e",
                        style = KtimePhoneType.mono,
                        color = KtimeBrand.bone,
                        modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
                    )
                }
            }

            // The outer box is a full-width faint track that shows even at 0 percent. The inner
            // box fills a fraction of that width.
            if (progressPercent != null) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(3.dp)
                        .background(KtimeBrand.bone.copy(alpha = 0.15f)),
                ) {
                    // The fraction is clamped so bad values cannot overflow the card: 45 gives
                    // 0.45 of the width, 150 gives a full bar, and -10 gives an empty fill.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(progressPercent.coerceIn(0, 100) / 100f)
                            .height(3.dp)
                            .background(KtimeBrand.saffron),
                    )
                }
            }
        }
    }
}

/** [PosterCard] for a [ContentSummary]: its title (or Persian title), poster, progress and episode. */
@Composable
fun PosterCard(
    item: ContentSummary,
    onClick: () -> Unit,
    testTag: String,
    modifier: Modifier = Modifier,
    width: Dp = 110.dp,
    height: Dp = 165.dp,
) {
    // When title is null the Persian title is used; if both are null the card gets an empty
    // description. This overload passes no onLongClick, so long press does nothing here.
    PosterCard(
        title = item.title ?: item.titleFa,
        posterUrl = item.posterUrl,
        width = width,
        height = height,
        onClick = onClick,
        modifier = modifier.testTag(testTag),
        progressPercent = item.progressPercent,
        episodeId = item.episodeId,
    )
}

/** No-poster state: InkSoft field with a faint K watermark. */
@Composable
private fun PosterFallback() {
    // The field fills the whole card, so a missing poster still gives a solid tile the same size
    // as a real one.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(KtimeBrand.inkSoft),
        contentAlignment = Alignment.Center,
    ) {
        // The monogram stays 28 dp whatever the card size and is centred by the parent Box.
        KtimeMonogramM3(size = 28.dp, modifier = Modifier.alpha(0.4f))
    }
}
