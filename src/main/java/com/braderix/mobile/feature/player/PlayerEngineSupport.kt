/*
 * Provides helpers around an ExoPlayer that list and force audio languages, turn off embedded text
 * tracks, wait for the player to settle, classify HTTP error codes and size a subtitle lift for
 * ads. installTrackReapplyListener ties the track helpers together. On every tracks change it
 * first disables text tracks and then reapplies the audio language, read fresh from its provider.
 * The caller receives the listener and has to remove it from the player; nothing here does.
 */
package com.braderix.mobile.feature.player

import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import com.braderix.tv.core.network.dto.Ad
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Collects one language per audio group, the first non-blank one, and drops groups that have none.
 * No audio gives an empty list, audio without languages gives ["und"], and groups en, en, de give
 * [en, de].
 */
internal fun audioTrackLanguages(player: ExoPlayer): List<String> {
    val audioGroups = player.currentTracks.groups
        .filter { it.type == C.TRACK_TYPE_AUDIO }
    if (audioGroups.isEmpty()) return emptyList()
    val langs = audioGroups.mapNotNull { group ->
        (0 until group.length).firstNotNullOfOrNull { index ->
            group.getTrackFormat(index).language?.takeIf { it.isNotBlank() }
        }
    }
    return if (langs.isEmpty()) {
        listOf("und")
    } else {
        langs.distinct()
    }
}

internal fun applyAudioSelection(player: ExoPlayer, lang: String) {
    val lower = lang.lowercase()
    // Matching is a case-insensitive prefix test, so "en" selects a group tagged "en-US", and only
    // the first matching group is used.
    val target = player.currentTracks.groups
        .filter { it.type == C.TRACK_TYPE_AUDIO }
        .firstOrNull { group ->
            (0 until group.length).any { index ->
                group.getTrackFormat(index).language
                    ?.lowercase()
                    ?.startsWith(lower) == true
            }
        }
    player.trackSelectionParameters = player.trackSelectionParameters
        .buildUpon()
        .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
        .setPreferredAudioLanguage(lang)
        .apply {
            if (target != null) {
                // Without a matching group only the preferred language is set and the selector
                // chooses the track; with one, that group's track 0 is forced.
                addOverride(TrackSelectionOverride(target.mediaTrackGroup, listOf(0)))
            }
        }
        .build()
}

internal fun disableEmbeddedTextTracks(player: ExoPlayer) {
    player.trackSelectionParameters = player.trackSelectionParameters
        .buildUpon()
        .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
        .clearOverridesOfType(C.TRACK_TYPE_TEXT)
        .build()
}

internal fun installTrackReapplyListener(
    player: ExoPlayer,
    audioLangProvider: () -> String,
): Player.Listener {
    val listener = object : Player.Listener {
        override fun onTracksChanged(tracks: Tracks) {
            disableEmbeddedTextTracks(player)
            applyAudioSelection(player, audioLangProvider())
        }
    }
    player.addListener(listener)
    return listener
}

/**
 * Suspends until the player reaches [Player.STATE_READY] or [Player.STATE_ENDED],
 * or reports a playback error.
 */
internal suspend fun awaitPlayerReadyOrEnded(player: ExoPlayer) {
    fun isReadyOrEnded(): Boolean {
        val s = player.playbackState
        return s == Player.STATE_READY || s == Player.STATE_ENDED || player.playerError != null
    }
    if (isReadyOrEnded()) return
    suspendCancellableCoroutine { cont ->
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                if ((playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED) &&
                    cont.isActive
                ) {
                    player.removeListener(this)
                    cont.resume(Unit)
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                if (cont.isActive) {
                    player.removeListener(this)
                    cont.resume(Unit)
                }
            }
        }
        player.addListener(listener)
        cont.invokeOnCancellation { player.removeListener(listener) }
        // Rechecks after registering because the state may have changed between the first check
        // and addListener. The isActive checks here and in the listener keep the continuation from
        // being resumed twice.
        if (isReadyOrEnded() && cont.isActive) {
            player.removeListener(listener)
            cont.resume(Unit)
        }
    }
}

/**
 * True for HTTP transport errors `exo.io_http_4xx`; any other code, including 5xx,
 * is not treated as remintable.
 */
internal fun isRemintableHttpError(errorCode: String): Boolean {
    // For example, "exo.io_http_404" gives 404 and true. removePrefix leaves other strings
    // unchanged, so a bare "404" also counts, while non-numeric text gives false.
    val code = errorCode.removePrefix("exo.io_http_").toIntOrNull() ?: return false
    return code in 400..499
}

/**
 * Subtitle lift in pixels for an ad sitting in the bottom band of the player,
 * so that subtitles are drawn above it.
 */
internal fun subtitleLiftPxFor(ad: Ad?, playerHeightPx: Int): Float {
    if (ad == null || playerHeightPx <= 0) return 0f
    val pos = ad.position?.lowercase().orEmpty()
    val bandFraction = when (ad.type.lowercase()) {
        "text_crawl" -> 0.14f
        "text_banner" -> if (pos == "top") 0f else 0.14f
        "lower_third" -> 0.32f
        "corner_badge" -> if (pos.startsWith("bottom_")) 0.14f else 0f
        else -> 0f
    }
    // For example, a lower_third ad on a 1000 px player lifts subtitles by 320 px, while top
    // banners and corner badges not starting with bottom_ lift nothing.
    return playerHeightPx * bandFraction
}
