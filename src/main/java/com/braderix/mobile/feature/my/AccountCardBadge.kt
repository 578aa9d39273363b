/*
 * Renders one fixed string as a small label in the brand's saffronHi color and the theme's
 * labelMedium typography.
 */
package com.braderix.mobile.feature.my

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.braderix.tv.core.ui.theme.v2.KtimeBrand

/**
 * The text is set once at construction, so a different line needs a new instance, and calling the
 * object renders it.
 */
internal class AccountCardBadge(private val line: String) {

    // Badge text shown inside the account card.
    @Composable
    operator fun invoke() {
        Text(
            text = line,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = KtimeBrand.saffronHi,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
