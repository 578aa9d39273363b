/*
 * Adds one lazy-list item per content summary: a column as wide as `cellW` holding a poster card
 * and, when there is a title, a one-line caption. The same title string feeds both the card and
 * the caption. Tapping the card passes the item's id and type to `onOpenDetail`.
 */
package com.braderix.mobile.feature.kids

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.braderix.mobile.ui.components.PosterCard
import com.braderix.tv.core.network.dto.ContentSummary
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.core.ui.theme.v2.forDirection
import com.braderix.tv.core.ui.util.isPersian

/**
 * Row items for the Kids home grid. Each renders one [PosterCard] plus a
 * Persian-aware caption underneath, and routes clicks through [onOpenDetail].
 */
internal fun LazyListScope.kidsRowItems(
    items: List<ContentSummary>,
    cellW: Dp,
    cellH: Dp,
    onOpenDetail: (Int, String?) -> Unit,
) = items(items) { item ->
    val title = item.title ?: item.titleFa
    // The column is exactly `cellW` wide, so the caption's `fillMaxWidth` matches the poster
    // width.
    Column(modifier = Modifier.width(cellW)) {
        PosterCard(
            title = title,
            posterUrl = item.posterUrl,
            width = cellW,
            height = cellH,
            onClick = { onOpenDetail(item.id, item.type) },
            modifier = Modifier.testTag("phone-kids-card-${item.id}"),
        )
        // The `?:` above falls back to `titleFa` only when `title` is null. A blank `title` is
        // kept, so it hides the caption here even if `titleFa` is set.
        if (!title.isNullOrBlank()) {
            // Persian titles take `bodySmall` through `forDirection(Rtl)`. All other titles use
            // `bodySmall` unchanged.
            val captionStyle =
                if (title.isPersian()) {
                    MaterialTheme.typography.bodySmall.forDirection(LayoutDirection.Rtl)
                } else {
                    MaterialTheme.typography.bodySmall
                }
            // The caption is capped at one ellipsized line, so every caption has the same height.
            Text(
                text = title,
                color = KtimeBrand.boneMute,
                style = captionStyle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
            )
        }
    }
}
