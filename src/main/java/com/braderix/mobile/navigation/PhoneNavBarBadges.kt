package com.braderix.mobile.navigation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import com.braderix.tv.core.ui.theme.v2.KtimeBrand

/**
 * Shared badge content for the My tab in the phone nav bar.
 */
internal object PhoneNavBarBadges {
    /**
     * A Badge with no content draws as a small dot. The test tag matches the rail's badge, so
     * tests find it in either layout.
     */
    internal val myTabBadge: @Composable BoxScope.() -> Unit = {
        Badge(modifier = Modifier.testTag("phone-nav-my-badge"), containerColor = KtimeBrand.saffron)
    }
}
