/*
 * Maps semantic color roles onto brand palette entries; roles sharing an entry all change
 * together.
 */
package com.braderix.tv.core.ui.theme

import com.braderix.tv.core.ui.theme.v2.KtimeBrand

/** Cream-on-ink dark palette. */
object KTimeColors {
    /**
     * Background, Surface and the lowest container use ink; the container tiers above it use
     * inkSoft, giving two surface levels.
     */
    val Background = KtimeBrand.ink
    val Surface = KtimeBrand.ink
    val SurfaceContainerLowest = KtimeBrand.ink
    val SurfaceContainerLow = KtimeBrand.inkSoft
    val SurfaceContainer = KtimeBrand.inkSoft
    val SurfaceContainerHigh = KtimeBrand.inkSoft
    val SurfaceContainerHighest = KtimeBrand.inkSoft
    val SurfaceBright = KtimeBrand.inkSoft
    val SurfaceVariant = KtimeBrand.InkRule
    val CardBackground = KtimeBrand.inkSoft
    val BrandPrimary = KtimeBrand.saffron
    val BrandPrimaryDark = KtimeBrand.saffronLo
    val TextPrimary = KtimeBrand.bone
    val TextSecondary = KtimeBrand.boneMute
    val OnSurface = KtimeBrand.bone
    val OnSurfaceVariant = KtimeBrand.boneMute
    val GhostBorder = KtimeBrand.InkRule
    val FocusBorder = KtimeBrand.saffron
    val ImdbGold = KtimeBrand.imdbGold
    val LiveRed = KtimeBrand.pomegranate
    val ProgressBar = KtimeBrand.saffron
    /**
     * Success reuses the accent, and Warning and Error share LiveRed's shade, so these states are
     * not told apart by color.
     */
    val Success = KtimeBrand.saffron
    val Warning = KtimeBrand.pomegranate
    val Error = KtimeBrand.pomegranate
    val OverlayDark = KtimeBrand.scrim
}
