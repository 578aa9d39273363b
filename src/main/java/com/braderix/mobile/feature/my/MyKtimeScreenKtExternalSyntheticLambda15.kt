package com.braderix.mobile.feature.my

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.braderix.mobile.feature.settings.PhoneSettingsViewModel
import com.braderix.tv.feature.kids.KidsViewModel

/**
 * Captures twelve callbacks, a Modifier, three view models and four Ints, all passed by position.
 */
class MyKtimeScreenKtExternalSyntheticLambda15(
    @JvmField val `f$0`: () -> Unit,
    @JvmField val `f$1`: () -> Unit,
    @JvmField val `f$2`: () -> Unit,
    @JvmField val `f$3`: () -> Unit,
    @JvmField val `f$4`: () -> Unit,
    @JvmField val `f$5`: () -> Unit,
    @JvmField val `f$6`: () -> Unit,
    @JvmField val `f$7`: () -> Unit,
    @JvmField val `f$8`: () -> Unit,
    @JvmField val `f$9`: () -> Unit,
    @JvmField val `f$10`: () -> Unit,
    @JvmField val `f$11`: () -> Unit,
    @JvmField val `f$12`: Modifier,
    @JvmField val `f$13`: MyKtimeViewModel,
    @JvmField val `f$14`: PhoneSettingsViewModel,
    @JvmField val `f$15`: KidsViewModel,
    @JvmField val `f$16`: Int,
    @JvmField val `f$17`: Int,
    @JvmField val `f$18`: Int,
    @JvmField val `f$19`: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // Reordering same-typed fields, either the twelve callbacks or the four trailing Ints,
        // still compiles but routes values to the wrong parameters.
        return `$r8$lambda$f4OiuPjWI_Aoz2sVkSVYeWTpUFo`(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, `f$11`, `f$12`, `f$13`, `f$14`, `f$15`, `f$16`, `f$17`, `f$18`, `f$19`, composer, changed)
    }
}
