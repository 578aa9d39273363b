/*
 * Unregisters the lifecycle observer from its owner when the disposable effect is disposed, so the
 * observer stops receiving lifecycle events after leaving composition.
 */
package com.braderix.mobile.feature.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class PlayerScreenObserverDispose(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
