package com.braderix.tv.core.ui.theme.v2

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import com.braderix.core.R

/**
 * KTime v2 font families.
 *
 * - Fraunces
 * - Mona Sans
 * - Vazirmatn: used for right-to-left text (see [forDirection])
 * - JetBrains Mono
 */

// Font families
val fraunces = FontFamily(
    Font(R.font.fraunces, FontWeight.Normal),
    Font(R.font.fraunces, FontWeight.Medium),
    Font(R.font.fraunces, FontWeight.SemiBold),
    Font(R.font.fraunces, FontWeight.Bold),
)

val monaSans = FontFamily(
    Font(R.font.mona_sans, FontWeight.Normal),
    Font(R.font.mona_sans, FontWeight.Medium),
    Font(R.font.mona_sans, FontWeight.SemiBold),
    Font(R.font.mona_sans, FontWeight.Bold),
)

/**
 * Each family declares only Normal through Bold from a single resource; other requested weights
 * resolve to one of these four through Compose font matching.
 */
val vazirmatn = FontFamily(
    Font(R.font.vazirmatn, FontWeight.Normal),
    Font(R.font.vazirmatn, FontWeight.Medium),
    Font(R.font.vazirmatn, FontWeight.SemiBold),
    Font(R.font.vazirmatn, FontWeight.Bold),
)

val jetBrainsMono = FontFamily(
    Font(R.font.jetbrains_mono, FontWeight.Normal),
    Font(R.font.jetbrains_mono, FontWeight.Medium),
    Font(R.font.jetbrains_mono, FontWeight.SemiBold),
    Font(R.font.jetbrains_mono, FontWeight.Bold),
)

/**
 * Switches the style to Vazirmatn for right-to-left text; otherwise returns it unchanged.
 */
fun TextStyle.forDirection(direction: LayoutDirection): TextStyle {
    // Ltr falls through to else and gets back the same instance.
    return when (direction) {
        // Only the font family changes; size, weight and the other attributes are carried over,
        // and the receiver is left unchanged.
        LayoutDirection.Rtl -> copy(fontFamily = vazirmatn)
        else -> this
    }
}

/** Two-argument form of [forDirection]. */
@JvmName("forDirectionOf")
fun forDirection(style: TextStyle, direction: LayoutDirection): TextStyle = style.forDirection(direction)
