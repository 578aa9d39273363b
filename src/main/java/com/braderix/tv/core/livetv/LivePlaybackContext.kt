package com.braderix.tv.core.livetv

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Canales de la fila actual, compartidos con el player.
 */
@Singleton
class LivePlaybackContext @Inject constructor() {
    /**
     * Replace the whole list rather than mutating it, so other threads see a complete list.
     */
    @Volatile
    var rowChannels: List<PlaybackRowChannel> = emptyList()

    /** Replaces [rowChannels] with [channels]. */
    @JvmName("replaceRowChannels")
    fun setRowChannels(channels: List<PlaybackRowChannel>) {
        rowChannels = channels
    }

    /** IDs de [rowChannels], en el mismo orden. */
    val rowChannelIds: List<Int>
        get() = rowChannels.map { it.id }
}
