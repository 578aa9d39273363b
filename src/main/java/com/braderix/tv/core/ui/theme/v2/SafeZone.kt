package com.braderix.tv.core.ui.theme.v2

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Safe-zone insets for the outer canvas, plus the left rail widths.
 */
object SafeZone {
  /**
   * Vertical insets match Spacing.s10 (56dp) and horizontal ones match Spacing.s13 (96dp).
   */
  val top: Dp = 56.dp
  val right: Dp = 96.dp
  val bottom: Dp = 56.dp
  val left: Dp = 96.dp

  /** Collapsed left rail width. */
  val railRest: Dp = 115.dp

  /** Expanded left rail width. */
  val railExpanded: Dp = 365.dp
}
