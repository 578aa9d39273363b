/*
 * Draws a small saffron dot in a BoxScope, as used by the badge slot of the filter icon's
 * BadgedBox, and draws nothing when no filters are active.
 */
package com.braderix.mobile.feature.catalog

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.braderix.tv.core.ui.theme.v2.KtimeBrand

/** Saffron dot badge — shown only when filters are active. */
@Composable
internal fun BoxScope.CatalogFilterBadge(hasActiveFilters: Boolean) {
    // With no active filters nothing is emitted, so the badge slot stays empty.
    if (hasActiveFilters) {
        // Badge has no content here, so it stays a 6 dp dot rather than a count.
        Badge(
            modifier = Modifier
                .size(6.dp)
                .testTag("phone-catalog-filter-badge"),
            containerColor = KtimeBrand.saffron,
        )
    }
}
