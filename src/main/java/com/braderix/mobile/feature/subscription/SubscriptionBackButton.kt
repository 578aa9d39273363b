/*
 * Shows a back button that runs the onBack callback when tapped.
 */
package com.braderix.mobile.feature.subscription

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

@Composable
private fun SubscriptionBackButton(onBack: () -> Unit) {
    // The "phone-sub-back" test tag lets UI tests find this button.
    IconButton(onClick = onBack, modifier = Modifier.testTag("phone-sub-back")) { }
}
