/*
 * Builds the phone app's Material 3 theme from brand tokens and KTimeColors, and KtimePhoneTheme
 * hands it to MaterialTheme. The colour scheme starts from darkColorScheme, so any role not named
 * keeps its dark default. Typography keeps Material's default sizes and only swaps font families.
 * The shapes map the four smaller size classes to Radius tokens. KtimePhoneType holds styles
 * outside the Material scale, which callers read directly rather than through MaterialTheme.
 */
package com.braderix.mobile.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.braderix.tv.core.ui.theme.KTimeColors
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.core.ui.theme.v2.KtimeType
import com.braderix.tv.core.ui.theme.v2.Radius
import com.braderix.tv.core.ui.theme.v2.fraunces
import com.braderix.tv.core.ui.theme.v2.monaSans

/** Dark Material 3 colours from the cream-on-ink palette. */
private val KtimePhoneColors = darkColorScheme(
    primary = KTimeColors.BrandPrimary,
    onPrimary = KtimeBrand.ink,
    primaryContainer = KTimeColors.BrandPrimaryDark,
    onPrimaryContainer = KtimeBrand.bone,
    secondary = KtimeBrand.saffronHi,
    onSecondary = KtimeBrand.ink,
    secondaryContainer = KTimeColors.SurfaceVariant,
    onSecondaryContainer = KtimeBrand.bone,
    background = KTimeColors.Background,
    onBackground = KTimeColors.TextPrimary,
    surface = KTimeColors.Surface,
    onSurface = KTimeColors.OnSurface,
    surfaceVariant = KTimeColors.SurfaceVariant,
    onSurfaceVariant = KTimeColors.OnSurfaceVariant,
    surfaceBright = KTimeColors.SurfaceBright,
    surfaceContainerLowest = KTimeColors.SurfaceContainerLowest,
    surfaceContainerLow = KTimeColors.SurfaceContainerLow,
    surfaceContainer = KTimeColors.SurfaceContainer,
    surfaceContainerHigh = KTimeColors.SurfaceContainerHigh,
    surfaceContainerHighest = KTimeColors.SurfaceContainerHighest,
    outline = KtimeBrand.boneFade,
    outlineVariant = KTimeColors.GhostBorder,
    error = KTimeColors.Error,
    onError = KtimeBrand.bone,
    scrim = KTimeColors.OverlayDark,
)

/**
 * A default Typography used only as a template: each copy below replaces just fontFamily, so
 * sizes, weights, line heights and letter spacing stay at Material's values. Changing a size means
 * passing more arguments to copy here.
 */
private val M3Defaults = Typography()

/** Material 3 sizes; Fraunces for display, headline and large titles, Mona Sans for the rest. */
private val KtimePhoneTypography = Typography(
    displayLarge = M3Defaults.displayLarge.copy(fontFamily = fraunces),
    displayMedium = M3Defaults.displayMedium.copy(fontFamily = fraunces),
    displaySmall = M3Defaults.displaySmall.copy(fontFamily = fraunces),
    headlineLarge = M3Defaults.headlineLarge.copy(fontFamily = fraunces),
    headlineMedium = M3Defaults.headlineMedium.copy(fontFamily = fraunces),
    headlineSmall = M3Defaults.headlineSmall.copy(fontFamily = fraunces),
    titleLarge = M3Defaults.titleLarge.copy(fontFamily = fraunces),
    titleMedium = M3Defaults.titleMedium.copy(fontFamily = monaSans),
    titleSmall = M3Defaults.titleSmall.copy(fontFamily = monaSans),
    bodyLarge = M3Defaults.bodyLarge.copy(fontFamily = monaSans),
    bodyMedium = M3Defaults.bodyMedium.copy(fontFamily = monaSans),
    bodySmall = M3Defaults.bodySmall.copy(fontFamily = monaSans),
    labelLarge = M3Defaults.labelLarge.copy(fontFamily = monaSans),
    labelMedium = M3Defaults.labelMedium.copy(fontFamily = monaSans),
    labelSmall = M3Defaults.labelSmall.copy(fontFamily = monaSans),
)

/**
 * Each size class takes the next Radius token up, from sm through xl. extraLarge is not passed and
 * keeps Material's default, so components that use it do not follow the Radius tokens.
 */
private val KtimePhoneShapes = Shapes(
    extraSmall = RoundedCornerShape(Radius.sm),
    small = RoundedCornerShape(Radius.md),
    medium = RoundedCornerShape(Radius.lg),
    large = RoundedCornerShape(Radius.xl),
)

/** Phone text styles outside the Material 3 scale. */
object KtimePhoneType {
    /** Timecodes and S·E chips. */
    val mono: TextStyle = KtimeType.Mono

    /** Small badges over posters, e.g. NEW. */
    val chip: TextStyle = KtimeType.Label.copy(fontSize = 10.sp, lineHeight = 12.sp, letterSpacing = 0.8.sp)
}

/** The app's dark Material 3 theme. */
@Composable
fun KtimePhoneTheme(content: @Composable () -> Unit) {
    // The scheme, typography and shapes are top-level values built once, so every call of this
    // theme shares the same instances. The content composes inside and reads them through
    // MaterialTheme.
    MaterialTheme(
        colorScheme = KtimePhoneColors,
        typography = KtimePhoneTypography,
        shapes = KtimePhoneShapes,
        content = content,
    )
}
