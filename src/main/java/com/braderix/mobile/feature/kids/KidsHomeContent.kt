/*
 * Renders the kids browse screen body from the BrowseState held in stateDelegate. Loading shows a
 * shimmer placeholder sized by cellW and cellH. An error shows its message with a retry that
 * reloads the "kids" feed through viewModel. Content is filtered and then laid out as a lazy
 * column of KidsRow, and each row forwards taps to onOpenDetail.
 */
package com.braderix.mobile.feature.kids

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.braderix.tv.feature.browse.BrowseState
import com.braderix.tv.feature.browse.BrowseViewModel

// ─── Content ────────────────────────────────────────────────────────────────

private class KidsHomeContent(
  private val cellW: Dp,
  private val cellH: Dp,
  private val viewModel: BrowseViewModel,
  private val onOpenDetail: (Int, String) -> Unit,
  private val stateDelegate: State<BrowseState>,
) : @Composable (PaddingValues) -> Unit {
  @Composable
  override fun invoke(innerPadding: PaddingValues) {
    // The incoming padding is applied so the content stays inside the insets the caller passes.
    Box(
      modifier = Modifier
        .fillMaxSize()
        .padding(innerPadding),
      contentAlignment = Alignment.TopStart,
    ) {
      // Reading stateDelegate.value here subscribes this composable, so it recomposes on every
      // state change.
      when (val s = stateDelegate.value) {
        is BrowseState.Loading -> KidsShimmer(cardW = cellW, cardH = cellH)
        is BrowseState.Error -> KidsError(message = s.message, onRetry = { viewModel.load("kids") })
        is BrowseState.Content -> {
          // Live rows and rows without items are not shown in kids mode
          val filtered = remember(s.rows) {
            // Because remember is keyed on s.rows, the filter reruns only when a different rows
            // object arrives.
            s.rows.rows.filter { it.type != "live" && it.items.isNotEmpty() }
          }
          // If every row is live or has no items, the empty state is shown instead of a blank
          // list.
          if (filtered.isEmpty()) {
            KidsEmpty()
          } else {
            LazyColumn(
              modifier = Modifier.fillMaxSize(),
              contentPadding = PaddingValues(top = 8.dp, bottom = 16.dp),
            ) {
              // Each row is keyed by its kind, else its title, else its hash code as text, so item
              // state follows the row across recompositions. Rows with a null type share the "row"
              // content type.
              items(
                count = filtered.size,
                key = { i -> filtered[i].kind ?: filtered[i].title ?: filtered[i].hashCode().toString() },
                contentType = { i -> filtered[i].type ?: "row" },
              ) { i ->
                KidsRow(
                  row = filtered[i],
                  cardW = cellW,
                  cardH = cellH,
                  onOpenDetail = onOpenDetail,
                )
              }
            }
          }
        }
      }
    }
  }

}
