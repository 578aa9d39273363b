/*
 * Shows the zap target name after up and down arrows, padded and drawn in KtimeBrand.bone with the
 * theme's bodyMedium style.
 */
package com.braderix.mobile.feature.livetv

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.braderix.tv.core.ui.theme.v2.KtimeBrand

@Composable
internal fun ZapTargetLabel(zapTargetName: String?) {
    Text(
        text = "▲▼  ${zapTargetName.orEmpty()}",
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        color = KtimeBrand.bone,
        style = MaterialTheme.typography.bodyMedium,
    )
}
