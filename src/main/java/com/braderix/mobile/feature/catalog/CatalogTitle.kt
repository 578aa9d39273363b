package com.braderix.mobile.feature.catalog

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.braderix.tv.core.ui.theme.v2.KtimeBrand

/**
 * Top-bar title of the catalog: "All " followed by the title of the kind.
 */
@Composable
internal fun CatalogTitle(kind: String?) {
    // kind may be null; it goes to titleFor unchanged, which picks the text.
    Text(
        "All ${titleFor(kind)}",
        color = KtimeBrand.bone,
        style = MaterialTheme.typography.titleLarge,
    )
}
