/*
 * Adds a toolbar button that toggles the shared search-open state and shows the icon that matches
 * it.
 */
package com.braderix.mobile.feature.g10

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import com.braderix.tv.feature.g10.G10ViewModel

@Composable
fun RowScope.IranianSearchAction(
  searchOpen: MutableState<Boolean>,
  viewModel: G10ViewModel,
) {
  // The toggle runs first, so the check sees the new value: closing the search also clears it
  // through the view model, while opening it leaves the query alone.
  IconButton(
    onClick = {
      searchOpen.value = !searchOpen.value
      if (!searchOpen.value) viewModel.clearSearch()
    },
    modifier = Modifier.testTag("phone-iranian-search-btn"),
  ) {
    IranianSearchIcon(searchOpen)
  }
}
