/*
 * Adds a filter icon button to a row, but only in the non-expanded layout; a tap sets the shared
 * sheetOpen state to true, and whatever reads that state shows the filter sheet.
 */
package com.braderix.mobile.feature.catalog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

@Composable
internal fun RowScope.CatalogFilterButton(
    isExpanded: Boolean,
    sheetOpen: MutableState<Boolean>,
    hasActiveFilters: Boolean,
) {
    if (!isExpanded) {
        // Opens the filter sheet; not shown in the expanded layout.
        IconButton(
            onClick = remember(sheetOpen) { {
                // The surrounding lambda is remembered per sheetOpen object, so recompositions
                // reuse it until a different state object is passed.
                sheetOpen.value = true
            } },
            modifier = Modifier.testTag("phone-catalog-filter-button"),
        ) {
            // The badge dot tracks hasActiveFilters whether or not the sheet is open.
            CatalogFilterBadgedBox(hasActiveFilters = hasActiveFilters)
        }
    }
}
