/*
 * Holds two navigation callbacks and, when invoked inside a lazy-list item scope, draws
 * BrowseChipsRow with both callbacks passed through unchanged.
 */
package com.braderix.mobile.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class BrowseChipsItemContent(
    private val onOpenBrowse: (String) -> Unit,
    private val onOpenIranian: () -> Unit,
) {
    @Composable
    fun LazyItemScope.invoke() {
        BrowseChipsRow(
            onOpenBrowse = onOpenBrowse,
            onOpenIranian = onOpenIranian,
        )
    }
}
