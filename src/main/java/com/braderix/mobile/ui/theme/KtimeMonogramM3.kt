package com.braderix.mobile.ui.theme

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderix.core.R

// Fraunces with its variable axes pinned: weight 500, optical size 144.
@OptIn(ExperimentalTextApi::class)
private val FrauncesMonogram144M3 = FontFamily(
    Font(
        R.font.fraunces,
        weight = FontWeight.Medium,
        variationSettings = FontVariation.Settings(
            FontVariation.weight(500),
            FontVariation.Setting("opsz", 144f),
        ),
    ),
)

/**
 * Below this tile size the calibration strip is not drawn.
 */
private val STRIP_MIN_SIZE_M3 = 32.dp

/**
 * Square "K" monogram tile.
 *
 * @param size edge length of the tile.
 * @param variant tile background + foreground pair. Defaults to [MonogramVariantM3.SaffronInk].
 * @param cornerRatio tile corner radius as a fraction of [size].
 *   Defaults to `0.22f`.
 * @param modifier external modifier — applied to the tile `Box` *outside*
 *   the clip + background, so the parent can apply padding / size overrides
 *   without giving up the pinned shape.
 * @param highlight whether to draw the thin top-edge highlight. Defaults
 *   to `size >= 64.dp`.
 */
@Composable
public fun KtimeMonogramM3(
    size: Dp,
    variant: MonogramVariantM3 = MonogramVariantM3.SaffronInk,
    cornerRatio: Float = 0.22f,
    modifier: Modifier = Modifier,
    highlight: Boolean = size >= 64.dp,
) {
    // For a 64dp tile, this gives a 14.08dp radius. The K is sized at 48sp and nudged by -2.56dp
    // on x and -1.28dp on y.
    val cornerRadius = size * cornerRatio

    // The caller's modifier comes first so its padding sits outside the tile. The clip comes
    // before the background so the fill takes the rounded shape.
    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(cornerRadius))
            .background(variant.bg),
        contentAlignment = Alignment.Center,
    ) {
        // Render the K as Text inside the clipped Box, optical-sized to 144pt
        // and slightly settled up and to the left.
        Text(
            text = "K",
            color = variant.fg,
            style = TextStyle(
                fontFamily = FrauncesMonogram144M3,
                fontWeight = FontWeight.Medium,
                fontSize = (size.value * 0.75f).sp,
                lineHeight = (size.value * 0.75f).sp,
                letterSpacing = (0.01f * -size.value).sp,
            ),
            modifier = Modifier.offset(
                x = (0.04f * -size.value).dp,
                y = (-size.value * 0.02f).dp,
            ),
        )

        // Calibration strip — only render when large enough to resolve.
        if (size >= STRIP_MIN_SIZE_M3) {
            // Drawn after the Text, so the strip paints over the glyph.
            Canvas(modifier = Modifier.size(size)) {
                val size = size.toPx()
                // The strip starts 18% in and is 64% wide, leaving 18% on each side so it is
                // centred. For a 200px tile, the strip is at x 36..164, y 124, and 7px tall.
                val x0 = 0.18f * size
                val y0 = 0.62f * size
                // The 1px floor keeps the strip visible below about 28.6px, where 3.5% would drop
                // under one pixel.
                val stripH = maxOf(1f, size * 0.035f)
                drawRect(
                    color = variant.strip,
                    topLeft = Offset(x0, y0),
                    size = Size(0.64f * size, stripH),
                )
            }
        }

        // Optional thin top highlight — reads like a photo by giving the
        // tile a "lit edge" at the top.
        if (highlight) {
            // Drawn last, over both the text and the strip. The Box clip trims it to the rounded
            // top corners.
            Canvas(modifier = Modifier.size(size)) {
                val size = size.toPx()
                // Uses 1% of the edge with a 1px floor. A 200px tile gets a 2px line.
                val strokeWidth = maxOf(1f, size * 0.01f)
                drawRect(
                    color = Color.White.copy(alpha = 0.08f),
                    topLeft = Offset(0f, 0f),
                    size = Size(size, strokeWidth),
                )
            }
        }
    }
}
