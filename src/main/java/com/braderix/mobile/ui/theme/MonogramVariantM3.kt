package com.braderix.mobile.ui.theme

import androidx.compose.ui.graphics.Color
import com.braderix.tv.core.ui.theme.v2.KtimeBrand

/**
 * Colour sets for [KtimeMonogramM3]: tile background, the K, and the calibration strip.
 */
enum class MonogramVariantM3(val bg: Color, val fg: Color, val strip: Color) {
    SaffronInk(bg = KtimeBrand.saffron, fg = KtimeBrand.ink, strip = KtimeBrand.ink),
}
