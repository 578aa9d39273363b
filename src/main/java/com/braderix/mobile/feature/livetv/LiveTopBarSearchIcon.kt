/*
 * Draws the top-bar search toggle icon, tinted with the brand bone colour, whose picture and
 * accessibility label both follow searchOpen.
 */
package com.braderix.mobile.feature.livetv

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.braderix.tv.core.ui.theme.v2.KtimeBrand

/** Magnifier ↔ close while search row is open. */
@Composable
private fun LiveTopBarSearchIcon(searchOpen: Boolean) {
    // contentDescription switches together with the icon, so screen readers announce the action a
    // tap performs.
    Icon(
        imageVector = if (searchOpen) Icons.Outlined.Close else Icons.Outlined.Search,
        contentDescription = if (searchOpen) "Close search" else "Search channels",
        tint = KtimeBrand.bone,
    )
}
