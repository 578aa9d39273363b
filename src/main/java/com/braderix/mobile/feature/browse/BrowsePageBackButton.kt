/*
 * Renders a back-arrow icon button that calls the supplied onBack callback when tapped, with a
 * test tag so UI tests can find it.
 */
package com.braderix.mobile.feature.browse

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource

import com.braderix.mobile.R

@Composable
private fun BrowsePageBackButton(onBack: () -> Unit) {
    IconButton(
        onClick = onBack,
        modifier = Modifier.testTag("phone-browse-back"),
    ) {
        // The auto-mirrored arrow flips direction in right-to-left layouts, and its content
        // description comes from string resources for screen readers.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.action_back))
    }
}
