/*
 * A composable slot that takes a RowScope and renders a purple "Exit Kids" assist chip with a
 * small lock icon. Tapping the chip calls onExitKids.
 */
package com.braderix.mobile.feature.kids

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/**
 * The class implements the composable RowScope function type itself, so an instance can be passed
 * anywhere a RowScope slot lambda is expected.
 */
private class KidsExitPillActions(
  private val onExitKids: () -> Unit,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(scope: RowScope) {
    // The test tag lets UI tests find the pill. The end padding keeps it away from the row's
    // trailing edge.
    AssistChip(
      onClick = onExitKids,
      label = { Text("Exit Kids") },
      leadingIcon = { Icon(Icons.Filled.Lock, contentDescription = null, modifier = Modifier.size(16.dp)) },
      colors = AssistChipDefaults.assistChipColors(
        leadingIconContentColor = KidsPurple,
        labelColor = KidsPurple,
      ),
      border = AssistChipDefaults.assistChipBorder(enabled = true, borderColor = KidsPurple),
      modifier = Modifier
        .padding(end = 12.dp)
        .testTag("phone-kids-exit-pill"),
    )
  }

}
