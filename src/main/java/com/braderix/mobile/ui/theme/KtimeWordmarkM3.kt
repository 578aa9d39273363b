/*
 * Draws the Ktime wordmark in Compose and builds brand lockups around it. KtimeWordmarkM3 renders
 * the word in a variable Fraunces cut and overlays a thin bar on a Canvas that shares the text's
 * bounds. Each lockup composable calls it and adds one of these: clear-space padding, a divider
 * with a descriptor, a tagline, a monogram, or a Persian label. Every gap, divider and label size
 * is a fraction of the single size parameter, so the pieces scale together.
 */
package com.braderix.mobile.ui.theme

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.braderix.core.R
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.core.ui.theme.v2.KtimeType
import com.braderix.tv.core.ui.theme.v2.fraunces
import com.braderix.tv.core.ui.theme.v2.vazirmatn

import kotlin.math.max

/**
 * This floor applies only when enforceMinSize is true. No lockup here passes that flag, so the
 * check always runs for them. KtimeLockupMonogramM3 passes 0.7 of its size, so it needs at least
 * about 28.6dp.
 */
internal val MIN_WORDMARK_SIZE_M3: Dp = 20.dp

@Composable
fun KtimeWordmarkM3(
    size: Dp,
    color: Color = KtimeBrand.bone,
    modifier: Modifier = Modifier,
    enforceMinSize: Boolean = true,
) {
    if (enforceMinSize) {
        // require throws IllegalArgumentException during composition, so a size below the floor
        // fails instead of drawing.
        require(size >= MIN_WORDMARK_SIZE_M3) {
            "KtimeWordmarkM3 below ${MIN_WORDMARK_SIZE_M3.value.toInt()}dp is illegible — use KtimeMonogramM3 instead."
        }
    }
    // Font size and line height are in sp and follow the user's font scale, and the bar below is
    // scaled by the same font scale, so it stays lined up with the glyphs.
    // Letter spacing is -1.8% of size, for example -0.9sp at 50.
    val ts = TextStyle(
        fontFamily = FrauncesDisplay144M3,
        fontWeight = FontWeight.Medium,
        fontSize = size.value.sp,
        letterSpacing = (-(size.value * 0.018f)).sp,
        lineHeight = size.value.sp,
    )
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Text(text = "Ktime", color = color, style = ts)
        // matchParentSize takes the Text's measured size without changing the Box's size. The bar
        // is placed by fractions of size, not by measured glyph positions.
        Canvas(modifier = Modifier.matchParentSize()) {
            // Thin accent bar positioned and scaled relative to the wordmark size
            val px = size.toPx() * fontScale
            val xTile = 0.78f * px
            val yTile = 0.58f * px
            val w = 0.82f * px
            // The height floors at one pixel, so small sizes still show the bar; px 30 would give
            // 0.75, which becomes 1.
            val h = max(1f, px * 0.025f)
            drawRect(color = color, topLeft = Offset(xTile, yTile), size = Size(w, h))
        }
    }
}

@Composable
fun KtimeWordmarkM3WithClearSpace(
    size: Dp,
    color: Color = KtimeBrand.bone,
    modifier: Modifier = Modifier,
) {
    // Adds the same clear space on all four sides.
    val pad = size * CLEAR_SPACE_RATIO_M3
    Box(modifier = modifier.padding(pad)) { KtimeWordmarkM3(size = size, color = color) }
}

@Composable
fun KtimeLockupHorizontalM3(
    size: Dp,
    descriptor: String,
    color: Color = KtimeBrand.bone,
    labelColor: Color = KtimeBrand.boneMute,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        KtimeWordmarkM3(size = size, color = color)
        Spacer(Modifier.width(size * 0.6f))
        // The divider is 1dp wide and 0.8 of size tall, and the Row centers it vertically against
        // the wordmark.
        Box(Modifier.width(1.dp).height(size * 0.8f).background(labelColor))
        Spacer(Modifier.width(size * 0.4f))
        // The descriptor is uppercased. Its font is 14% of size but never under 10sp, so any size
        // below about 71.4dp keeps the label at 10sp.
        Text(
            text = descriptor.uppercase(),
            style = KtimeType.Label.copy(
                color = labelColor,
                fontSize = (size.value * 0.14f).coerceAtLeast(10f).sp,
            ),
        )
    }
}

@Composable
fun KtimeLockupStackedM3(
    size: Dp,
    tagline: String,
    color: Color = KtimeBrand.bone,
    labelColor: Color = KtimeBrand.saffron,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        KtimeWordmarkM3(size = size, color = color)
        Spacer(Modifier.height(size * 0.24f))
        // The tagline uses italic Fraunces at 22% of size with 28% line height; for example, 50dp
        // gives 11sp text on 14sp lines.
        Text(
            text = tagline,
            color = labelColor,
            style = TextStyle(
                fontFamily = fraunces,
                fontWeight = FontWeight.Normal,
                fontStyle = FontStyle.Italic,
                fontSize = (size.value * 0.22f).sp,
                lineHeight = (size.value * 0.28f).sp,
            ),
        )
    }
}

@Composable
fun KtimeLockupMonogramM3(
    size: Dp,
    variant: MonogramVariantM3 = MonogramVariantM3.SaffronInk,
    color: Color = KtimeBrand.bone,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(size * 0.4f),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        KtimeMonogramM3(size = size, variant = variant)
        // The wordmark is drawn at 0.7 of the monogram's size, and spacedBy puts 0.4 of size
        // between them.
        KtimeWordmarkM3(size = size * 0.7f, color = color)
    }
}

@Composable
fun KtimeLockupPersianM3(
    size: Dp,
    text: String = "\u06a9\u06cc\u200c\u062a\u0627\u06cc\u0645",
    color: Color = KtimeBrand.bone,
    labelColor: Color = KtimeBrand.bone,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        KtimeWordmarkM3(size = size, color = color)
        Spacer(Modifier.width(size * 0.5f))
        // The divider color is fixed to boneMute and does not follow labelColor. Computing the
        // height from size.value gives the same result as size * 0.8f.
        Box(Modifier.width(1.dp).height((size.value * 0.8f).dp).background(KtimeBrand.boneMute))
        Spacer(Modifier.width(size * 0.4f))
        // The label uses Vazirmatn SemiBold at 60% of size with 80% line height.
        Text(
            text = text,
            color = labelColor,
            style = TextStyle(
                fontFamily = vazirmatn,
                fontWeight = FontWeight.SemiBold,
                fontSize = (size.value * 0.6f).sp,
                lineHeight = (size.value * 0.8f).sp,
            ),
        )
    }
}

/**
 * The clear space is 0.72 of the wordmark size; for example, a 40dp wordmark gets 28.8dp on each
 * side.
 */
private const val CLEAR_SPACE_RATIO_M3: Float = 0.72f

/**
 * FontVariation settings need the ExperimentalTextApi opt-in. The weight axis of 500 matches the
 * declared FontWeight.Medium, and the opsz axis is pinned at 144 for every size.
 */
@OptIn(ExperimentalTextApi::class)
private val FrauncesDisplay144M3 = FontFamily(
    Font(
        R.font.fraunces,
        weight = FontWeight.Medium,
        variationSettings = FontVariation.Settings(
            FontVariation.weight(500),
            FontVariation.Setting("opsz", 144f),
        ),
    ),
)
