package com.braderix.mobile.feature.player

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.braderix.mobile.navigation.OrientationPolicy
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.core.network.dto.QualityOption
import com.braderix.tv.core.network.dto.StreamEpisode
import com.braderix.tv.feature.player.PlayerUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

private fun advanceToNext(
    player: ExoPlayer,
    currentEpisode: StreamEpisode?,
    onEpisodeEnd: (StreamEpisode) -> Unit,
) {
    // The next playlist item takes precedence. The episode-end callback runs only when none
    // remains and the episode is known.
    if (player.hasNextMediaItem()) {
        player.seekToNextMediaItem()
        player.play()
    } else if (currentEpisode != null) {
        onEpisodeEnd(currentEpisode)
    }
}

/**
 * Requests a fresh stream for the current episode at the player's current position.
 * Guarded so repeated failures can't remint in a tight loop; returns false once the
 * retry limit is reached.
 */
private fun triggerRemint(
    player: ExoPlayer,
    onRemint: (Int) -> Unit,
    isRemintInFlight: MutableState<Boolean>,
    remintCount: MutableIntState,
    remintErrorText: MutableState<Pair<String, String>?>,
): Boolean {
    // While a remint is running, further failures report "handled" without counting against the
    // limit, so one failure burst uses only one attempt.
    if (isRemintInFlight.value) return true // a remint is already running
    // At most two remints are allowed until the count is reset, either by playback resuming or by
    // the error being dismissed.
    if (remintCount.intValue >= 2) return false // give up
    remintCount.intValue++
    isRemintInFlight.value = true
    // Converts milliseconds to whole seconds, e.g. 95_400 ms gives 95; a negative position becomes
    // 0.
    val positionSeconds = (player.currentPosition / 1000L).toInt().coerceAtLeast(0)
    remintErrorText.value = null
    // Wrapped so that a failure while clearing items still lets the remint request go out.
    runCatching { player.clearMediaItems() }
    onRemint(positionSeconds)
    return true
}

/**
 * Registers a [Player.Listener] that keeps the overlay's playback state in sync and removes it
 * again when the effect is disposed.
 */
private fun DisposableEffectScope.registerPlayerListener(
    player: ExoPlayer,
    isBuffering: MutableState<Boolean>,
    remintCount: MutableIntState,
    remintErrorText: MutableState<Pair<String, String>?>,
): DisposableEffectResult {
    val listener =
        object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                // Only STATE_BUFFERING sets the flag; ready, ended and idle all clear it.
                val buf = state == Player.STATE_BUFFERING
                if (isBuffering.value != buf) isBuffering.value = buf
            }

            override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
                // A seek or item change clears a remint error that is still showing.
                if (remintErrorText.value != null) remintErrorText.value = null
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying && remintErrorText.value != null) remintErrorText.value = null
                // Playback actually running resets the remint budget, so a later failure can
                // remint again.
                if (isPlaying) remintCount.intValue = 0
            }
        }
    player.addListener(listener)
    return onDispose { player.removeListener(listener) }
}

/**
 * Keeps the chosen audio track applied while the effect is active and turns off embedded
 * text tracks.
 */
private fun DisposableEffectScope.trackReapplyEffect(
    player: ExoPlayer,
    audioLang: String,
): DisposableEffectResult {
    // The lambda is read each time tracks change, so the current language is reapplied.
    val listener = installTrackReapplyListener(player) { audioLang }
    // Failures in the initial apply are swallowed, and onDispose still removes the listener.
    runCatching {
        disableEmbeddedTextTracks(player)
        applyAudioSelection(player, audioLang)
    }
    return onDispose { player.removeListener(listener) }
}

/**
 * True when the auto-hiding control overlay may be rendered.
 */
private fun overlayAllowed(
    controlsVisible: Boolean,
    state: PlayerUiState,
    isLocked: MutableState<Boolean>,
    suppressed: Boolean,
): Boolean = controlsVisible && state.activeAd == null && !isLocked.value && !suppressed

private fun seekByMs(player: ExoPlayer, ms: Long) {
    val target = (player.currentPosition + ms).coerceAtLeast(0)
    player.seekTo(target)
}

private fun seekDragUpdate(
    duration: Long,
    isScrubbing: MutableState<Boolean>,
    scrubFraction: MutableState<Long?>,
    f: Float?,
) {
    // A null fraction ends the scrub.
    if (f == null) {
        isScrubbing.value = false
        scrubFraction.value = null
    } else {
        isScrubbing.value = true
        // Duration can be zero or unset, so it is floored at 1 ms. With f = 0.5 and 600_000 ms,
        // the value stored is 300_000 ms.
        val safe = duration.coerceAtLeast(1L)
        scrubFraction.value = (f * safe).toLong()
    }
}

private fun brightnessOrVolumeDrag(
    activity: Activity,
    context: Context,
    side: MutableState<String>,
    flashTick: MutableIntState,
    brightness: MutableState<Float>,
    volume: MutableState<Float>,
    fraction: Float,
    channel: String,
) {
    side.value = channel
    flashTick.intValue += 1
    if (channel == "brightness") {
        // Brightness has a floor of 0.02, so the window never goes fully dark.
        brightness.value = (brightness.value + fraction).coerceIn(0.02f, 1f)
        applyWindowBrightness(activity, brightness.value)
    } else {
        volume.value = (volume.value + fraction).coerceIn(0f, 1f)
        applyVolumeFraction(context, volume.value)
    }
}

private fun speedToggle(
    player: ExoPlayer,
    longPressActive: MutableState<Boolean>,
    chosenSpeed: State<String>,
    on: Boolean,
) {
    longPressActive.value = on
    // Holding the long press forces 2x. On release the chosen speed applies, and text that does
    // not parse falls back to 1x.
    val speed = if (on) 2f else chosenSpeed.value.toFloatOrNull() ?: 1f
    player.setPlaybackSpeed(speed)
}

/**
 * Attaches [exoPlayer] to [view] when it isn't attached yet and applies the resize mode.
 */
private fun attachPlayerView(
    exoPlayer: ExoPlayer,
    cropAllowed: Boolean,
    autoCropOn: MutableState<Boolean>,
    view: PlayerView,
) {
    if (view.player !== exoPlayer) {
        view.player = exoPlayer
    }
    view.resizeMode =
        if (autoCropOn.value && cropAllowed) {
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        } else {
            AspectRatioFrameLayout.RESIZE_MODE_FIT
        }
}

private fun storeSelectedValue(value: String, state: MutableState<String>) {
    state.value = value
}

private fun selectLanguage(
    scope: CoroutineScope,
    selectedLanguage: MutableState<String>,
    prefs: UserPreferences,
    lang: String,
) {
    selectedLanguage.value = lang
    scope.launch { prefs.setDefaultLanguageFor(null, lang) }
}

private fun seekOffsetBy(
    scope: CoroutineScope,
    localOffsetMs: State<Int>,
    prefs: UserPreferences,
    deltaMs: Int,
) {
    // The offset is clamped to ±10 s, e.g. 9_500 + 1_000 gives 10_000.
    val next = (localOffsetMs.value + deltaMs).coerceIn(-10_000, 10_000)
    scope.launch { prefs.setSeekOffsetMs(next) }
}

private fun resetSeekOffset(scope: CoroutineScope, prefs: UserPreferences) {
    scope.launch {
        prefs.setSeekOffsetMs(0)
    }
}

private fun selectAudioLanguage(
    player: ExoPlayer,
    scope: CoroutineScope,
    selectedAudioLang: MutableState<String>,
    prefs: UserPreferences,
    lang: String,
) {
    selectedAudioLang.value = lang
    // The track change applies at once; persistence happens asynchronously.
    applyAudioSelection(player, lang)
    scope.launch { prefs.setDefaultAudioLang(lang) }
}

private fun startQualitySelection(
    player: ExoPlayer,
    state: PlayerUiState,
    scope: CoroutineScope,
    qualityApplying: MutableState<Boolean>,
    onQuality: (QualityOption, Int) -> Unit,
    prefs: UserPreferences,
) {
    qualityApplying.value = true
    val positionSeconds = (player.currentPosition / 1000L).toInt()
    // The first listed quality is re-requested at the current position. With an empty list nothing
    // is requested, but qualityApplying stays true.
    val current = state.qualities.firstOrNull()
    if (current != null) {
        onQuality(current, positionSeconds)
    }
    scope.launch {
        prefs.defaultQuality.first().let { stored ->
            stored.ifBlank { null }.takeIf { it == "auto" }?.let {
                prefs.setDefaultQuality("")
            }
        }
    }
}

private fun applyQuality(
    player: ExoPlayer,
    onQuality: (QualityOption, Int) -> Unit,
    scope: CoroutineScope,
    qualityApplying: MutableState<Boolean>,
    prefs: UserPreferences,
    q: QualityOption,
) {
    // Clears the flag set by startQualitySelection.
    qualityApplying.value = false
    val positionSeconds = (player.currentPosition / 1000L).toInt()
    onQuality(q, positionSeconds)
    val label = q.label
    // Persist only the numeric part of the label (e.g. the height), or "auto" when there is none.
    val height = Regex("""\d+""").find(label)?.value ?: "auto"
    // For a label like "1080p60", only the first digit run, "1080", is stored.
    scope.launch { prefs.setDefaultQuality(height) }
}

/** Applies a playback-speed choice, ends any long-press speed-up and persists it as the default. */
private fun applySpeed(
    player: ExoPlayer,
    scope: CoroutineScope,
    longPressActive: MutableState<Boolean>,
    prefs: UserPreferences,
    speedText: String,
) {
    longPressActive.value = false
    // Text that does not parse plays at 1x but is still persisted as given.
    val factor = speedText.toFloatOrNull() ?: 1f
    player.setPlaybackSpeed(factor)
    scope.launch { prefs.setDefaultPlaybackSpeed(speedText) }
}

private fun dismissRemintFirst(
    onDismissError: () -> Unit,
    remintErrorText: MutableState<Pair<String, String>?>,
    remintCount: MutableIntState,
    isRemintInFlight: MutableState<Boolean>,
) {
    // Also resets the remint budget and in-flight flag, so the next failure can remint again.
    remintErrorText.value = null
    remintCount.intValue = 0
    isRemintInFlight.value = false
    onDismissError()
}

private fun dismissRemintSecond(
    onDismissError: () -> Unit,
    remintErrorText: MutableState<Pair<String, String>?>,
    remintCount: MutableIntState,
    isRemintInFlight: MutableState<Boolean>,
) {
    remintErrorText.value = null
    remintCount.intValue = 0
    isRemintInFlight.value = false
    onDismissError()
}

private fun dismissRemintThird(
    onDismissError: () -> Unit,
    remintErrorText: MutableState<Pair<String, String>?>,
    remintCount: MutableIntState,
    isRemintInFlight: MutableState<Boolean>,
) {
    remintErrorText.value = null
    remintCount.intValue = 0
    isRemintInFlight.value = false
    onDismissError()
}

/**
 * Rotate-button action. On tablets, while no orientation is requested, the current orientation
 * is locked; otherwise the policy's base orientation is restored. On phones it switches between
 * forced landscape and the sensor.
 */
private fun toggleRotation(
    activity: Activity?,
    isLandscape: Boolean,
    isTablet: Boolean,
    context: Context,
) {
    if (activity == null) return
    if (isTablet) {
        activity.requestedOrientation =
            if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                if (isLandscape) {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            } else {
                OrientationPolicy.baseOrientation(context.resources)
            }
    } else {
        // On phones, landscape hands control back to the sensor, and anything else forces
        // landscape.
        activity.requestedOrientation =
            if (isLandscape) ActivityInfo.SCREEN_ORIENTATION_SENSOR
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }
}
