/*
 * Wraps a lifecycle observer so a Compose disposable effect can detach it from the owner's
 * lifecycle when the effect leaves composition.
 */
package com.braderix.mobile.feature.livetv

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class LifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
