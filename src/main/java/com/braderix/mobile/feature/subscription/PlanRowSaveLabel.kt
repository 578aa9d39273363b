/*
 * Draws the given save text as a small, semibold label in the KtimeBrand.ink colour with its own
 * padding, and being private it can only be used from this file.
 */
package com.braderix.mobile.feature.subscription

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.braderix.tv.core.ui.theme.v2.KtimeBrand

@Composable
private fun PlanRowSaveLabel(save: String) {
    // The 6 dp horizontal and 2 dp vertical padding goes on the Text's own modifier, so the label
    // keeps that space around its text.
    Text(
        text = save,
        style = MaterialTheme.typography.labelSmall,
        color = KtimeBrand.ink,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
    )
}
