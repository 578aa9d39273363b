/*
 * Snapshot of the live TV player screen, replaced through copy on each change; the defaults
 * describe a loading screen with no stream or channels.
 */
package com.braderix.mobile.feature.livetv

import com.braderix.tv.core.network.dto.Ad
import com.braderix.tv.core.network.dto.ChannelServer

/**
 * streamAttempt is bumped on each URL switch or retry, so replaying the same URL still emits a
 * distinct state.
 */
internal data class LiveTvPlayerUiState(
    val isLoading: Boolean = true,
    val channelName: String = "",
    val channelLogo: String = "",
    val streamUrl: String? = null,
    val streamAttempt: Int = 0,
    val alternatives: List<String> = emptyList(),
    val servers: List<ChannelServer> = emptyList(),
    val currentChannelId: Int = 0,
    val channels: List<LiveTvChannel> = emptyList(),
    val guideChannels: List<GuideChannel> = emptyList(),
    val activeAd: Ad? = null,
    val error: String? = null,
    val terminalFailure: Boolean = false,
)
