/*
 * Renders a back control: an arrow icon button that hands each click straight to the caller's
 * onBack lambda and does no navigation itself.
 */
package com.braderix.mobile.feature.catalog

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import com.braderix.tv.core.ui.theme.v2.KtimeBrand

@Composable
internal fun CatalogBackButton(onBack: () -> Unit) {
    // The test tag gives UI tests a stable handle to find and click this button.
    IconButton(
        onClick = onBack,
        modifier = Modifier.testTag("phone-catalog-back"),
    ) {
        // The "Back" description lets screen readers announce a button that shows no text.
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
            contentDescription = "Back",
            tint = KtimeBrand.bone,
        )
    }
}
