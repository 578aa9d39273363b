/*
 * Captures twelve callbacks, a modifier, three view models, a notification count and three ints,
 * then replays them. Invoking it with a composer and a changed int forwards every stored value to
 * restartMyKtimeScreen, in declaration order, followed by those two.
 */
package com.braderix.mobile.feature.my

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.braderix.mobile.feature.settings.PhoneSettingsViewModel
import com.braderix.tv.feature.kids.KidsViewModel

class MyKtimeScreenRestart(
    @JvmField val onSignedOut: () -> Unit,
    @JvmField val onOpenProfiles: () -> Unit,
    @JvmField val onOpenManageProfiles: () -> Unit,
    @JvmField val onOpenWatchlist: () -> Unit,
    @JvmField val onOpenSettings: () -> Unit,
    @JvmField val onPairTv: () -> Unit,
    @JvmField val onOpenNotifications: () -> Unit,
    @JvmField val onOpenRequests: () -> Unit,
    @JvmField val onOpenSubscription: () -> Unit,
    @JvmField val onKidsSetup: () -> Unit,
    @JvmField val onKidsGate: () -> Unit,
    @JvmField val onKidsEnabled: () -> Unit,
    @JvmField val modifier: Modifier,
    @JvmField val myKtimeViewModel: MyKtimeViewModel,
    @JvmField val phoneSettingsViewModel: PhoneSettingsViewModel,
    @JvmField val kidsViewModel: KidsViewModel,
    @JvmField val notificationCount: Int,
    @JvmField val changed0: Int,
    @JvmField val changed1: Int,
    @JvmField val default: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // Twelve of these arguments share the type () -> Unit, so swapping two of them here still
        // compiles but wires the wrong action; keep this list in the field order. changed0,
        // changed1 and default pass through as captured, while composer and changed come fresh
        // from each call.
        return restartMyKtimeScreen(onSignedOut, onOpenProfiles, onOpenManageProfiles, onOpenWatchlist, onOpenSettings, onPairTv, onOpenNotifications, onOpenRequests, onOpenSubscription, onKidsSetup, onKidsGate, onKidsEnabled, modifier, myKtimeViewModel, phoneSettingsViewModel, kidsViewModel, notificationCount, changed0, changed1, default, composer, changed)
    }
}
