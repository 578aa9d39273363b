package com.braderix.tv.core.livetv

/**
 * Datos mínimos de un canal de la fila.
 */
data class PlaybackRowChannel(
    val id: Int,
    val name: String = "",
    val category: String = "",
)
