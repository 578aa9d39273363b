package com.braderix.mobile.feature.browse

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.braderix.tv.core.ui.theme.v2.KtimeBrand

/**
 * Shared chrome for [BrowsePageScreen] — the back-arrow nav icon,
 * the trailing "view as grid" icon, and the retry-button icon + label.
 */
/**
 * Back-arrow navigation icon.
 */
internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
            contentDescription = "Back",
            tint = KtimeBrand.bone,
        )
    }
/**
 * Trailing "view all in a grid" action icon.
 */
internal val gridViewIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.GridView,
            contentDescription = "View all in a grid",
            tint = KtimeBrand.bone,
        )
    }
/**
 * Content of the retry button: refresh icon + the retry label.
 */
internal val retryButtonContent: @Composable RowScope.() -> Unit = {
            Icon(
                Icons.Outlined.Refresh,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
            )
            Spacer(Modifier.width(8.dp))
            Text("Try again", style = MaterialTheme.typography.labelLarge)
        }
