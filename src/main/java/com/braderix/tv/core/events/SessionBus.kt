package com.braderix.tv.core.events

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Bus de sesión mínimo: difunde los [SessionEvent] emitidos a todos los
 * suscriptores de [events].
 */
@Singleton
class SessionBus @Inject constructor() {
    /**
     * With no replay, a subscriber sees only events emitted after it starts collecting. Up to 8
     * events can wait for slow collectors before emit suspends.
     */
    private val _events = MutableSharedFlow<SessionEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<SessionEvent> = _events.asSharedFlow()

    suspend fun emit(event: SessionEvent) {
        _events.emit(event)
    }
}
