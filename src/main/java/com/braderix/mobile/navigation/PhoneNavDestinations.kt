package com.braderix.mobile.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChildCare
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.LiveTv
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search

/** Top-level phone tabs for a regular session. */
public val PHONE_TABS: List<PhoneTab> = listOf(
    PhoneTab("home", "Home", Icons.Outlined.Home, Icons.Filled.Home, "phone-nav-tab-home"),
    PhoneTab("search", "Search", Icons.Outlined.Search, Icons.Filled.Search, "phone-nav-tab-search"),
    PhoneTab("live", "Live", Icons.Outlined.LiveTv, Icons.Filled.LiveTv, "phone-nav-tab-live"),
    PhoneTab("my", "My K-Time", Icons.Outlined.Person, Icons.Filled.Person, "phone-nav-tab-my"),
)

/** Top-level phone tabs for a kids session. */
public val PHONE_KIDS_TABS: List<PhoneTab> = listOf(
    PhoneTab("home", "Kids", Icons.Outlined.ChildCare, Icons.Filled.ChildCare, "phone-nav-tab-home"),
    PhoneTab("my", "My K-Time", Icons.Outlined.Person, Icons.Filled.Person, "phone-nav-tab-my"),
)
