/*
 * Shows a tappable back arrow in the brand bone tint that passes each click straight to the
 * caller's onBack lambda.
 */
package com.braderix.mobile.feature.g10

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

import com.braderix.tv.core.ui.theme.v2.KtimeBrand

@Composable
fun IranianBackButton(onBack: () -> Unit) {
  IconButton(onClick = onBack) {
    // AutoMirrored flips the arrow in right-to-left layouts, and the description gives screen
    // readers a label.
    Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back", tint = KtimeBrand.bone)
  }
}
