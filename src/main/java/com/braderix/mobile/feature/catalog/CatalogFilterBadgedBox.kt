/*
 * Pairs the Tune filter icon with CatalogFilterBadge, so the icon gains a saffron dot whenever
 * hasActiveFilters is true.
 */
package com.braderix.mobile.feature.catalog

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.braderix.tv.core.ui.theme.v2.KtimeBrand

@Composable
internal fun CatalogFilterBadgedBox(hasActiveFilters: Boolean) {
    // BadgedBox puts the badge over the icon; CatalogFilterBadge itself decides whether anything
    // is drawn.
    BadgedBox(
        badge = { CatalogFilterBadge(hasActiveFilters = hasActiveFilters) },
    ) {
        Icon(
            imageVector = Icons.Outlined.Tune,
            contentDescription = "Filter",
            tint = KtimeBrand.bone,
        )
    }
}
