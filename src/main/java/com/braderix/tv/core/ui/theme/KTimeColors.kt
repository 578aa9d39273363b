package com.braderix.tv.core.ui.theme

import com.braderix.tv.core.ui.theme.v2.KtimeBrand

/** Cream-on-ink dark palette. */
object KTimeColors {
    val Background = KtimeBrand.Ink
    val Surface = KtimeBrand.Ink
    /**
     * Every surface level maps to only Ink or InkSoft, so Lowest and Low are the only levels that
     * differ.
     */
    val SurfaceContainerLowest = KtimeBrand.Ink
    val SurfaceContainerLow = KtimeBrand.InkSoft
    val SurfaceContainer = KtimeBrand.InkSoft
    val SurfaceContainerHigh = KtimeBrand.InkSoft
    val SurfaceContainerHighest = KtimeBrand.InkSoft
    val SurfaceBright = KtimeBrand.InkSoft
    val SurfaceVariant = KtimeBrand.InkRule
    val CardBackground = KtimeBrand.InkSoft
    val BrandPrimary = KtimeBrand.Saffron
    val BrandPrimaryDark = KtimeBrand.SaffronLo
    val TextPrimary = KtimeBrand.Bone
    val TextSecondary = KtimeBrand.BoneMute
    val OnSurface = KtimeBrand.Bone
    val OnSurfaceVariant = KtimeBrand.BoneMute
    val GhostBorder = KtimeBrand.InkRule
    val FocusBorder = KtimeBrand.Saffron
    val ImdbGold = KtimeBrand.ImdbGold
    val LiveRed = KtimeBrand.Pomegranate
    val ProgressBar = KtimeBrand.Saffron
    /**
     * Success uses the focus accent, and Warning uses the same color as Error.
     */
    val Success = KtimeBrand.Saffron
    val Warning = KtimeBrand.Pomegranate
    val Error = KtimeBrand.Pomegranate
    val OverlayDark = KtimeBrand.Scrim
}
