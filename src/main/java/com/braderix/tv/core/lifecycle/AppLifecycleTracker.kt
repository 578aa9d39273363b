package com.braderix.tv.core.lifecycle

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Lifecycle tracker. Two events trigger a "return to home" hint:
 *
 *  1. The whole process goes into background (`ProcessLifecycleOwner.onStop`
 *     fires on the last activity stopping).
 *  2. The screen is locked (`Intent.ACTION_SCREEN_OFF`).
 *
 * The tracker exposes a single `StateFlow<Boolean>` named `shouldResetToHome`
 * that flips to `true` when either signal fires.
 *
 * The flag is reset by `consumeReset()` once the host has reacted.
 */
@Singleton
class AppLifecycleTracker @Inject constructor(
    @param:ApplicationContext private val context: Context,
) : DefaultLifecycleObserver {

    /**
     * StateFlow ignores a value equal to the current one, so further signals go unseen until
     * consumeReset() sets it back to false.
     */
    private val _shouldResetToHome = MutableStateFlow(false)
    val shouldResetToHome: StateFlow<Boolean> = _shouldResetToHome.asStateFlow()

    private val initialized = AtomicBoolean(false)

    fun init() {
        // Only the first call since construction or the last shutdown() registers; later calls
        // return without effect.
        if (!initialized.compareAndSet(false, true)) return
        // Lifecycle observers must be added and removed on the main thread, so call init() and
        // shutdown() there.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        val filter = IntentFilter(Intent.ACTION_SCREEN_OFF)
        // En API 33+ el receiver se registra como no exportado.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(screenOffReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(screenOffReceiver, filter)
        }
    }

    /**
     * Deshace `init()`: desregistra el BroadcastReceiver y el observer de
     * ProcessLifecycleOwner.
     */
    fun shutdown() {
        // Returns at once if init() never ran or shutdown() already did, so the unregistration
        // runs once per init().
        if (!initialized.compareAndSet(true, false)) return
        try {
            // Throws IllegalArgumentException if the receiver is not registered with this context.
            context.unregisterReceiver(screenOffReceiver)
        } catch (_: IllegalArgumentException) {
            // ya desregistrado
        }
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    private val screenOffReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // Guards against intents with a different action reaching this receiver.
            if (intent.action == Intent.ACTION_SCREEN_OFF) {
                _shouldResetToHome.value = true
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        // Process-level lifecycle — fires once when the last activity stops.
        _shouldResetToHome.value = true
    }

    fun consumeReset() {
        _shouldResetToHome.value = false
    }
}
