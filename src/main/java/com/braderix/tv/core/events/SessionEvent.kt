package com.braderix.tv.core.events

/**
 * Eventos de sesión publicados a través de [SessionBus].
 * `ProfileChanged` indica que se ha cambiado de perfil.
 */
sealed interface SessionEvent {
    /**
     * Carries no data, so collectors can match it with `is` or ==.
     */
    object ProfileChanged : SessionEvent
}
