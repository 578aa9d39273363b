/*
 * Holds a shared backspace icon composable for the PIN pad.
 */
package com.braderix.mobile.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Backspace
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.braderix.tv.core.ui.theme.v2.KtimeBrand

/**
 * As a top-level value this lambda is one shared instance; it draws a 24 dp auto-mirrored
 * backspace glyph tinted bone and announced as "Delete" to accessibility services.
 */
internal val pinPadBackspaceIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Outlined.Backspace,
        contentDescription = "Delete",
        modifier = Modifier.size(24.dp),
        tint = KtimeBrand.bone,
    )
}
