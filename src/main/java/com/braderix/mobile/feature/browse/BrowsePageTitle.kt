/*
 * Shows the browse page heading as large themed text. The visible label is computed from the page
 * name by PhoneRoutes.browsePageLabel, and a test tag marks the title for UI tests.
 */
package com.braderix.mobile.feature.browse

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import com.braderix.mobile.navigation.PhoneRoutes
import com.braderix.tv.core.ui.theme.v2.KtimeBrand

@Composable
private fun BrowsePageTitle(pageName: String) {
    Text(
        text = PhoneRoutes.browsePageLabel(pageName),
        modifier = Modifier.testTag("phone-browse-title"),
        color = KtimeBrand.bone,
        style = MaterialTheme.typography.titleLarge,
    )
}
