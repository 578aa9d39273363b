/*
 * Renders the see-all tile for one category row. Clicking it passes the row's category to
 * onSeeAll, and does nothing when onSeeAll is null.
 */
package com.braderix.mobile.feature.livetv

import androidx.compose.ui.unit.Dp

internal class LiveCategoryRowSeeAllItem(
    private val rowCardWidth: Dp,
    private val onSeeAll: ((String) -> Unit)?,
    private val category: String,
) : @androidx.compose.runtime.Composable (androidx.compose.foundation.lazy.LazyItemScope) -> kotlin.Unit {
    @androidx.compose.runtime.Composable
    override fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope) {
        val onClick: () -> Unit = androidx.compose.runtime.remember(onSeeAll, category) { { onSeeAll?.invoke(category) } }
        // The test tag includes the category, so tiles in rows with different categories get
        // different tags.
        SeeAllTile(cardWidth = rowCardWidth, onClick = onClick, testTag = "phone-live-seeall-$category")
    }
}
