package com.braderix.tv.core.observability

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Process-scoped [TlsHealth] StateFlow. Initial value is [TlsHealth.Healthy];
 * flips one-way to [TlsHealth.UpdateNeeded] when [markUpdateNeeded] is called.
 */
object TlsHealthState {
    private val _state = MutableStateFlow<TlsHealth>(TlsHealth.Healthy)
    val state: StateFlow<TlsHealth> = _state.asStateFlow()

    /**
     * Mark TLS health as compromised.
     *
     * <p>Idempotent — repeat calls are no-ops (the StateFlow only emits on a
     * value change).
     */
    fun markUpdateNeeded() {
        // Nothing here sets Healthy again, so the state stays UpdateNeeded for the rest of the
        // process.
        _state.value = TlsHealth.UpdateNeeded
    }
}
