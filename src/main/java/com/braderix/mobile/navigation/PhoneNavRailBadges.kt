package com.braderix.mobile.navigation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import com.braderix.tv.core.ui.theme.v2.KtimeBrand

/**
 * Shared badge content for the My tab in the phone navigation rail.
 */
internal object PhoneNavRailBadges {
    /**
     * Keep this tag and colour identical to the nav bar badge so tests and visuals match whichever
     * shell is shown.
     */
    internal val myTabBadge: @Composable BoxScope.() -> Unit = {
        Badge(modifier = Modifier.testTag("phone-nav-my-badge"), containerColor = KtimeBrand.saffron)
    }
}
