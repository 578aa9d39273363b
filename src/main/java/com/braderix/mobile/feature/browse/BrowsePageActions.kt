/*
 * Draws an optional grid icon button in a top bar's action row. When it is tapped, it passes the
 * current page name back to the caller through onOpenCatalog.
 */
package com.braderix.mobile.feature.browse

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource

import com.braderix.mobile.R

@Composable
private fun RowScope.BrowsePageActions(
    showGridAction: Boolean,
    pageName: String,
    onOpenCatalog: (String) -> Unit,
) {
    // When showGridAction is false nothing is emitted, so the action row stays empty instead of
    // holding a disabled button.
    if (showGridAction) {
        IconButton(
            onClick = { onOpenCatalog(pageName) },
            modifier = Modifier.testTag("phone-browse-grid-action"),
        ) {
            Icon(Icons.Filled.GridView, contentDescription = stringResource(R.string.action_grid))
        }
    }
}
