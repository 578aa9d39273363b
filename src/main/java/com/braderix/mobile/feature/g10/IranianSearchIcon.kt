/*
 * Chooses the icon and its label from the shared open flag: a close icon labeled "Close search"
 * while open, otherwise a search icon labeled "Search".
 */
package com.braderix.mobile.feature.g10

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.braderix.tv.core.ui.theme.v2.KtimeBrand

@Composable
internal fun IranianSearchIcon(searchOpen: MutableState<Boolean>) {
  // Reading searchOpen.value makes the icon recompose whenever the flag flips.
  Icon(
    if (searchOpen.value) Icons.Outlined.Close else Icons.Outlined.Search,
    contentDescription = if (searchOpen.value) "Close search" else "Search",
    tint = KtimeBrand.bone,
  )
}
