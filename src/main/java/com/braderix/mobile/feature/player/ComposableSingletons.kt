/*
 * Holds two composable lambdas as shared instances, each built once from PlayerSheetsLambda1 or
 * PlayerSheetsLambda2 under its own fixed key.
 */
package com.braderix.mobile.feature.player

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$PlayerSheetsKt` {
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -2122674628,
        tracked = false,
        block = PlayerSheetsLambda1,
    )

    /**
     * Its key differs from lambda_1's, so the two instances stay distinct.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -476689819,
        tracked = false,
        block = PlayerSheetsLambda2,
    )
}
