/*
 * Draws a horizontal row of season filter chips and keeps the chosen season in a shared
 * MutableIntState. SeasonRowItem builds the row as a lazy-list item. Each chip shows as selected
 * when its season equals the state's value. Its SeasonChipClick writes that season into the same
 * state, so a click recomposes the readers of that state and moves the highlight to the tapped
 * chip.
 */
package com.braderix.mobile.feature.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.braderix.tv.core.ui.theme.v2.KtimeBrand

private class SeasonRowItem(
    private val seasons: List<Int>,
    private val selectedSeason: MutableIntState,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The row is drawn 12 dp higher, moving it toward the content above without changing its
        // measured size.
        LazyRow(modifier = Modifier
          .fillMaxWidth()
          .offset(y = (-12).dp),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Seasons serve as keys, so the list must not contain a season twice, because lazy
            // lists reject duplicate keys.
            items(seasons, key = { season -> season }, contentType = { "season-chip" }) { season ->
              FilterChip(selected = season == selectedSeason.intValue,
                  onClick = SeasonChipClick(season, selectedSeason),
                  label = { SeasonChipLabel(season) },
                  modifier = Modifier.height(48.dp).testTag("phone-detail-season-chip-${season}"),
                  colors = FilterChipDefaults.filterChipColors(selectedContainerColor = KtimeBrand.saffron, selectedLabelColor = KtimeBrand.ink))
            }
        }
    }
}

/** Click of a season chip: selects that season. */
private class SeasonChipClick(
    private val season: Int,
    private val selectedSeason: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Clicking the chip that is already selected writes the same value, so it stays selected
        // and chips never deselect.
        selectedSeason.intValue = season
    }
}

/** Label of a season chip. */
@Composable
internal fun SeasonChipLabel(season: Int) {
    Text("Season $season")
}
