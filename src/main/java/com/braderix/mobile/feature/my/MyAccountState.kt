/*
 * Holds account and profile details; every text field defaults to null and the kids flag to false.
 */
package com.braderix.mobile.feature.my

data class MyAccountState(
    val displayName: String? = null,
    val username: String? = null,
    val subscriptionType: String? = null,
    val profileName: String? = null,
    val profileAvatar: String? = null,
    val profileIsKids: Boolean = false,
)
