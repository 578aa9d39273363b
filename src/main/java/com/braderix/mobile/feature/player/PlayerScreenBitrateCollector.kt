package com.braderix.mobile.feature.player

import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import kotlinx.coroutines.flow.FlowCollector

internal class PlayerScreenBitrateCollector(
    private val trackSelector: DefaultTrackSelector,
) : FlowCollector<String> {
    /**
     * Labels must match exactly. For example, "720" caps at 3,000,000 bps, while "720p" is left
     * uncapped.
     */
    override suspend fun emit(value: String) {
        // Caps the video bitrate for the chosen quality label; anything else is uncapped.
        val bps = when (value) {
            "1080" -> 6_000_000
            "720" -> 3_000_000
            "480" -> 1_500_000
            else -> Int.MAX_VALUE
        }
        // Building from the current parameters keeps all other selector settings and changes only
        // the bitrate cap.
        trackSelector.parameters = trackSelector.buildUponParameters().setMaxVideoBitrate(bps).build()
    }
}
