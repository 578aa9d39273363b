package com.braderix.mobile.feature.my

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * Same field layout as MyKtimeCompactRestart but forwards to a different target;
 * keep both in step if fields change.
 */
class MyKtimeScreenKtExternalSyntheticLambda6(
    @JvmField val `f$0`: MyAccountState,
    @JvmField val `f$1`: String?,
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
    @JvmField val `f$12`: String?,
    @JvmField val `f$13`: Int,
    @JvmField val `f$14`: Modifier,
    @JvmField val `f$15`: Int,
    @JvmField val `f$16`: Int,
    @JvmField val `f$17`: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // Passes fields by position, so swapping two same-typed callbacks still compiles but wires
        // the wrong action.
        return `$r8$lambda$3ofhTIOw8x1TZ9_IyDnvlRDiRtU`(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, `f$11`, `f$12`, `f$13`, `f$14`, `f$15`, `f$16`, `f$17`, composer, changed)
    }
}
