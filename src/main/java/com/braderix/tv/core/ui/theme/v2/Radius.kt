/*
 * Holds fixed corner radii in dp, rising from 4dp up to the 999dp pill value.
 */
package com.braderix.tv.core.ui.theme.v2

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Five-step corner radius scale.
 */
object Radius {
  val sm: Dp = 4.dp
  val md: Dp = 8.dp
  val lg: Dp = 10.dp
  val xl: Dp = 16.dp
  val pill: Dp = 999.dp
}
