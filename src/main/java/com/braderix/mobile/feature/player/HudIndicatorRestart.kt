/*
 * Captures the arguments of one HUD indicator call, including the changed and defaults bit words.
 * invoke casts its untyped parameters to Composer and Int and forwards all of them to
 * restartHudIndicator.
 */
package com.braderix.mobile.feature.player

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

class HudIndicatorRestart(
    val visible: Boolean,
    val progress: Float,
    val icon: ImageVector,
    val label: String,
    val active: Boolean,
    val enabled: Boolean,
    val caption: String,
    val highlighted: Boolean,
    val modifier: Modifier,
    val changed: Int,
    val defaults: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, flags: Any?): Any? {
        return restartHudIndicator(visible, progress, icon, label, active, enabled, caption, highlighted, modifier, changed, defaults, composer as Composer, flags as Int)
    }
}
