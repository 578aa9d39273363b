package com.braderix.tv.core.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.braderix.tv.core.ui.theme.v2.fraunces
import com.braderix.tv.core.ui.theme.v2.jetBrainsMono
import com.braderix.tv.core.ui.theme.v2.monaSans

/**
 * Typography scale.
 *
 * Fraunces for screen + row headings and the hero title; Mona Sans for
 * body / labels / UI; JetBrains Mono for player timecodes.
 */
object KTimeTypography {
    /** Hero title. */
    val heroTitle = TextStyle(
        fontSize = 36.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = fraunces,
        letterSpacing = 0.sp,
    )

    /** Screen title. */
    val screenTitle = TextStyle(
        fontSize = 28.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = fraunces,
        letterSpacing = 0.sp,
    )

    /** Row title headings. */
    val rowTitle = TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = fraunces,
        letterSpacing = 0.5.sp,
    )

    /** Card title. */
    val cardTitle = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = monaSans,
        letterSpacing = 0.25.sp,
    )

    /** Body text. */
    val body = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = monaSans,
        letterSpacing = 0.5.sp,
    )

    /** Small body text. */
    val bodySmall = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = monaSans,
        letterSpacing = 0.25.sp,
    )

    /** Caption text. */
    val caption = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = monaSans,
        letterSpacing = 0.4.sp,
    )

    /** Button labels. */
    val button = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = monaSans,
        letterSpacing = 1.sp,
    )

    /** Badge text. */
    val badge = TextStyle(
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = monaSans,
        letterSpacing = 0.5.sp,
    )

    /** Player timecode. Monospaced. */
    val playerTime = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = jetBrainsMono,
        letterSpacing = 0.sp,
    )
}
