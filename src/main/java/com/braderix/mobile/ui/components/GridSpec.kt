/*
 * Bundles a column count and two Dp spacings into one immutable value.
 */
package com.braderix.mobile.ui.components

import androidx.compose.ui.unit.Dp

data class GridSpec(
    val columns: Int,
    val cellSpacing: Dp,
    val gutter: Dp,
)
