/*
 * Provides a fixed dp spacing ladder: 4dp steps up to s6 (24dp), then 8dp steps to s11 (64dp).
 */
package com.braderix.tv.core.ui.theme.v2

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Spacing scale, exposed directly as dp values.
 */
object Spacing {
  val s0: Dp = 0.dp
  val s1: Dp = 4.dp
  val s2: Dp = 8.dp
  val s3: Dp = 12.dp
  val s4: Dp = 16.dp
  val s5: Dp = 20.dp
  val s6: Dp = 24.dp
  val s7: Dp = 32.dp
  val s8: Dp = 40.dp
  val s9: Dp = 48.dp
  val s10: Dp = 56.dp
  val s11: Dp = 64.dp
  /**
   * From here the steps widen: 16, 16, 24, then 40dp.
   */
  val s12: Dp = 80.dp
  val s13: Dp = 96.dp
  val s14: Dp = 120.dp
  val s15: Dp = 160.dp
}
