/*
 * Supplies a DetailPrefetchManager to composables; null when none is provided.
 */
package com.braderix.tv.core.prefetch

import androidx.compose.runtime.staticCompositionLocalOf

val LocalDetailPrefetch = staticCompositionLocalOf<DetailPrefetchManager?> { null }
