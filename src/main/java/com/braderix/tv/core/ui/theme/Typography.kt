package com.braderix.tv.core.ui.theme

import androidx.compose.ui.text.font.FontFamily
import com.braderix.tv.core.ui.theme.v2.fraunces
import com.braderix.tv.core.ui.theme.v2.monaSans

// ── Editorial typography aliases ─────────────────────────────────────────────
// Re-export the brand fonts for use outside of KTimeTypography.

val Epilogue: FontFamily = fraunces
/**
 * Inter resolves to MonaSans, just as Epilogue resolves to Fraunces.
 */
val Inter: FontFamily = monaSans
