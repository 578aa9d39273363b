/*
 * Shows a clear button for the search field only while the query is non-empty, and tapping it asks
 * the view model to clear the search.
 */
package com.braderix.mobile.feature.g10

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.feature.g10.G10ViewModel

@Composable
fun IranianClearSearchButton(viewModel: G10ViewModel, query: State<String>) {
  // Reading query.value here subscribes this composable to the state, so the button appears and
  // disappears as the text changes.
  if (query.value.isNotEmpty()) {
    IconButton(
      onClick = { viewModel.clearSearch() },
      modifier = Modifier.testTag("phone-iranian-search-clear"),
    ) {
      Icon(Icons.Outlined.Close, contentDescription = "Clear", tint = KtimeBrand.bone)
    }
  }
}
