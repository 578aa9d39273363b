/*
 * Captures account data, a subscription line, ten callbacks, a kids status, a notification count,
 * a modifier and three ints, then replays them. Invoking it with a composer and a changed int
 * forwards every stored value to restartMyKtimeTwoPane, in declaration order, followed by those
 * two.
 */
package com.braderix.mobile.feature.my

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * Same field layout as MyKtimeCompactRestart but forwards to a different target;
 * keep both in step if fields change.
 */
class MyKtimeTwoPaneRestart(
    @JvmField val account: MyAccountState,
    @JvmField val subscriptionLine: String?,
    @JvmField val onSignedOut: () -> Unit,
    @JvmField val onOpenProfiles: () -> Unit,
    @JvmField val onOpenManageProfiles: () -> Unit,
    @JvmField val onOpenWatchlist: () -> Unit,
    @JvmField val onOpenSettings: () -> Unit,
    @JvmField val onPairTv: () -> Unit,
    @JvmField val onOpenNotifications: () -> Unit,
    @JvmField val onOpenRequests: () -> Unit,
    @JvmField val onOpenSubscription: () -> Unit,
    @JvmField val onKidsClick: () -> Unit,
    @JvmField val kidsStatus: String?,
    @JvmField val notificationCount: Int,
    @JvmField val modifier: Modifier,
    @JvmField val changed0: Int,
    @JvmField val changed1: Int,
    @JvmField val default: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // Ten arguments share the type () -> Unit, so a swap in this list still compiles but
        // triggers the wrong action; check the order against the field list.
        return restartMyKtimeTwoPane(account, subscriptionLine, onSignedOut, onOpenProfiles, onOpenManageProfiles, onOpenWatchlist, onOpenSettings, onPairTv, onOpenNotifications, onOpenRequests, onOpenSubscription, onKidsClick, kidsStatus, notificationCount, modifier, changed0, changed1, default, composer, changed)
    }
}
