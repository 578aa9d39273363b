@file:JvmName("RageTapDetectorKt")

package com.braderix.tv.core.observability

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * CompositionLocal carrying the [RageTapDetector]; defaults to null when not provided.
 *
 * <p>{@code staticCompositionLocalOf} because the detector is a singleton whose
 * identity does not change.
 */
val LocalRageTapDetector: ProvidableCompositionLocal<RageTapDetector?> =
    staticCompositionLocalOf<RageTapDetector?> { null }
