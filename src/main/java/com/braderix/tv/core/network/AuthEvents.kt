package com.braderix.tv.core.network

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Bus singleton para avisar de fallos de autenticación. Los suscriptores
 * coleccionan [authFailed] y deciden cómo reaccionar.
 *
 * Sin replay y con un hueco de buffer: `tryEmit` no suspende y, si el buffer
 * está lleno, se descarta el evento más antiguo.
 */
@Singleton
class AuthEvents @Inject constructor() {
    private val _authFailed = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val authFailed: SharedFlow<Unit> = _authFailed.asSharedFlow()

    /**
     * tryEmit never fails here because DROP_OLDEST makes room. With no collector active the event
     * is lost, and repeated failures before collection collapse into one.
     */
    fun emitAuthFailed() {
        _authFailed.tryEmit(Unit)
    }
}
