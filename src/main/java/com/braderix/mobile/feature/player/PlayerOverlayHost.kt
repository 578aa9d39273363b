/*
 * Runs the phone video screen in Compose. An ExoPlayer is shown through a PlayerView, with layers
 * on top for gestures, subtitles, controls, skip pills, the next-episode card, HUDs, sheets, ads
 * and error overlays. PlayerOverlayHost keeps all screen state in remembered Compose state.
 * Effects keyed on tick counters restart timers that hide short-lived elements. Player errors go
 * from a Player.Listener into playerError, which drives a capped remint through onRemint and a
 * stall watchdog; the error overlay appears only when reminting no longer applies. Stored
 * preferences supply defaults, user picks are saved in launched coroutines, and top-level helpers
 * apply brightness, volume, rotation and similar updates.
 */
package com.braderix.mobile.feature.player

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.VolumeOff
import androidx.compose.material.icons.automirrored.outlined.VolumeUp
import androidx.compose.material.icons.outlined.BrightnessHigh
import androidx.compose.material.icons.outlined.BrightnessLow
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.braderix.mobile.navigation.OrientationPolicy
import com.braderix.mobile.ui.theme.KtimePhoneType
import com.braderix.tv.core.ads.AdManager
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.core.network.dto.Ad
import com.braderix.tv.core.network.dto.QualityOption
import com.braderix.tv.core.network.dto.StreamEpisode
import com.braderix.tv.core.observability.ErrorReporter
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.feature.player.PlayerUiState
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Cap on remint attempts before a remintable player error is shown in the overlay. The count
 * resets when playback reaches READY with no remint in flight, or when the user retries from the
 * error overlay.
 */
private const val MAX_REMINTS = 2
/**
 * Number of in-place reseeks the buffering watchdog tries before it falls back to triggerRemint.
 */
private const val MAX_WATCHDOG_RESEEKS = 2

/**
 * Position, duration, buffered position and isPlaying come in as parameters rather than being read
 * from the player, so the drawn timeline follows whatever the caller supplies. Changes of content
 * (episode, quality, remint, retry, ads) go out through the callbacks, while seeking, pausing and
 * speed act on the player directly.
 */
@Composable
fun PlayerOverlayHost(
    player: ExoPlayer,
    uiState: PlayerUiState,
    prefs: UserPreferences,
    contentId: Int,
    source: String,
    episodeId: Int?,
    isLandscape: Boolean,
    positionMs: Long,
    durationMs: Long,
    bufferedPositionMs: Long,
    isPlaying: Boolean,
    onBack: () -> Unit,
    onSaveProgress: () -> Unit,
    onPlayEpisode: (StreamEpisode) -> Unit,
    onSelectEpisode: (StreamEpisode) -> Unit,
    onSwitchQuality: (QualityOption, resumePositionMs: Int) -> Unit,
    onRemint: (resumePositionMs: Int) -> Unit,
    onRetry: () -> Unit,
    onCheckOverlayAd: () -> Ad?,
    onTrackAd: (Int, String) -> Unit,
    onDismissAd: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // Null when the context is not an Activity; brightness changes and rotation then do nothing,
    // and the starting brightness falls back to 0.5.
    val activity = remember(context) { context as? Activity }
    val scope = rememberCoroutineScope()
    // Keyed on configuration so a configuration change recomputes the tablet check.
    val isTablet = remember(configuration) { OrientationPolicy.isTablet(context.resources) }

    // Drives the episode drawer gate and the episode-related controls; a single-episode list
    // counts as no episodes.
    val hasMultipleEpisodes by remember(uiState.allEpisodes) {
        derivedStateOf { uiState.allEpisodes.size > 1 }
    }
    // Read once when this composable enters; while touch exploration is on, the auto-hide effect
    // returns early, so controls stay up.
    val touchExplorationOn = remember {
        context.getSystemService(AccessibilityManager::class.java)?.isTouchExplorationEnabled == true
    }

    // Filled by onSizeChanged on the root Box and zero before the first layout; the gesture
    // modifier and the subtitle lift read these sizes.
    var surfaceWidthPx by remember { mutableStateOf(0f) }
    var surfaceHeightPx by remember { mutableStateOf(0f) }

    // Saved across configuration changes together with locked and detailsExpanded; the other flags
    // here start fresh after rotation.
    var controlsVisible by rememberSaveable { mutableStateOf(true) }
    // A counter that only serves as a LaunchedEffect key: each bump restarts the 4 s auto-hide
    // countdown.
    var interactionTick by remember { mutableIntStateOf(0) }
    var scrubbing by remember { mutableStateOf(false) }
    // Non-null only while a scrub preview is active; displayedPositionMs shows it instead of the
    // player position.
    var scrubPositionMs by remember { mutableStateOf<Long?>(null) }

    var locked by rememberSaveable { mutableStateOf(false) }
    var unlockPillVisible by remember { mutableStateOf(false) }
    // Pill and HUD ticks work the same way: bumping one restarts its hide timer even when the
    // visible flag is already true.
    var unlockPillTick by remember { mutableIntStateOf(0) }

    // Starts from the window's own brightness, or 0.5 when the window follows the system setting
    // or there is no activity.
    var brightness by remember { mutableStateOf(currentWindowBrightness(activity)) }
    var volume by remember { mutableStateOf(currentVolumeFraction(context)) }
    var hudChannel by remember { mutableStateOf<String?>(null) }
    var hudTick by remember { mutableIntStateOf(0) }

    // Stored as text and parsed with toFloatOrNull wherever it is applied, with 1× when parsing
    // fails.
    val sessionSpeed by prefs.playbackSpeedFlow.collectAsStateWithLifecycle("1.0")
    var speedBoosted by remember { mutableStateOf(false) }

    var zoomFill by remember { mutableStateOf(false) }
    var zoomPillVisible by remember { mutableStateOf(false) }
    var zoomPillLabel by remember { mutableStateOf("") }
    var zoomPillTick by remember { mutableIntStateOf(0) }

    // Holds nextEpKey of the episode whose card was dismissed, so the card stays hidden until the
    // current episode changes.
    var dismissedNextEpKey by remember { mutableStateOf<String?>(null) }

    var episodeDrawerOpen by remember { mutableStateOf(false) }
    var subtitleSheetOpen by remember { mutableStateOf(false) }
    var qualitySheetOpen by remember { mutableStateOf(false) }
    // While any sheet is open, auto-hide pauses and the skip pills hide; the flag also goes into
    // the gesture gating.
    val anySheetOpen = episodeDrawerOpen || subtitleSheetOpen || qualitySheetOpen

    var detailsExpanded by rememberSaveable { mutableStateOf(false) }

    var seekRippleSide by remember { mutableStateOf<String?>(null) }
    var seekRippleAccum by remember { mutableIntStateOf(0) }
    var seekRippleTick by remember { mutableIntStateOf(0) }

    val subtitleLang by prefs.subtitleLangFlow.collectAsStateWithLifecycle("en")
    val audioLang by prefs.audioLangFlow.collectAsStateWithLifecycle("fa")
    val subtitleSize by prefs.subtitleSizeFlow.collectAsStateWithLifecycle(22)
    val subtitleDelayMs by prefs.subtitleDelayMsFlow.collectAsStateWithLifecycle(0)
    val preferredQuality by prefs.preferredQualityFlow.collectAsStateWithLifecycle("auto")

    // Per-session overrides take precedence over the stored language preferences.
    var sessionSubtitleLang by remember { mutableStateOf<String?>(null) }
    var sessionAudioLang by remember { mutableStateOf<String?>(null) }
    val effectiveSubtitleLang = sessionSubtitleLang ?: subtitleLang
    val effectiveAudioLang = sessionAudioLang ?: audioLang

    // Auto quality is re-derived from the preference for each stream URL, and again once a picked
    // quality is stored. A blank preference counts as auto.
    var qualityAuto by remember(uiState.streamUrl, preferredQuality) {
        // For example "", "auto" and "AUTO" give true, while "720" gives false.
        mutableStateOf(preferredQuality.isBlank() || preferredQuality.equals("auto", ignoreCase = true))
    }

    // Holds the mapped code and message from the listener below; null means no player error is
    // pending.
    var playerError by remember { mutableStateOf<Pair<String, String>?>(null) }
    var remintAttempts by remember { mutableIntStateOf(0) }
    // True from triggerRemint until the reload effect sees the loading state settle; the overlay
    // hides remint errors while it is set.
    var remintInFlight by remember { mutableStateOf(false) }
    // Bumped each time a reminted stream finishes loading.
    var remintReloadKey by remember { mutableIntStateOf(0) }

    var resumeSnackbarVisible by remember { mutableStateOf(false) }
    var inPip by remember { mutableStateOf(false) }

    // Keyed on both language sources because effectiveSubtitleLang is derived from them and is not
    // State itself.
    val subtitlesAvailable by remember(uiState.subtitles, sessionSubtitleLang, subtitleLang) {
        derivedStateOf { uiState.subtitles.isNotEmpty() && effectiveSubtitleLang.isNotBlank() }
    }

    val hasError = uiState.error != null || playerError != null

    // An animator duration scale of 0 means animations are turned off; that value makes pills,
    // HUDs and the ripple change instantly. A failed read counts as motion allowed.
    val reduceMotion = remember {
        try {
            Settings.Global.getFloat(context.contentResolver, "animator_duration_scale", 1f) == 0f
        } catch (e: Throwable) {
            false
        }
    }

    val displayedPositionMs = scrubPositionMs ?: positionMs

    // Wraps at Int.MAX_VALUE so the counter never overflows; only its change matters.
    fun markInteraction() {
        interactionTick = (interactionTick + 1) % Int.MAX_VALUE
    }

    // Clamps the target to [0, duration]; when the player reports a non-positive (unknown)
    // duration, only the lower bound applies. Example: position 5 000 ms with delta −10 000 seeks
    // to 0.
    fun seekByMs(deltaMs: Long) {
        val duration = player.duration
        val target = (player.currentPosition + deltaMs).coerceAtLeast(0L)
        player.seekTo(if (duration > 0L) target.coerceAtMost(duration) else target)
    }

    // The item being left stops; the next one plays once the load effect has prepared it.
    fun advanceToNext(next: StreamEpisode) {
        player.stop()
        player.playWhenReady = true
        onPlayEpisode(next)
    }

    // Does nothing while a remint is running or after MAX_REMINTS attempts. Clearing playerError
    // hides the overlay during the attempt. The resume position is passed in milliseconds.
    // Example: with remintAttempts already 2, a third failure returns here, and the last
    // error-overlay branch below becomes eligible.
    fun triggerRemint() {
        if (remintInFlight || remintAttempts >= MAX_REMINTS) return
        remintAttempts++
        remintInFlight = true
        playerError = null
        onRemint(player.currentPosition.toInt())
    }

    // Hides the controls 4 s after the last restart of this effect. Any key change, such as a tap,
    // a pause, starting a scrub or opening a sheet, cancels the pending delay, and the early
    // returns keep the controls up while paused, scrubbing, sheeted or in touch exploration.
    LaunchedEffect(interactionTick, controlsVisible, isPlaying, scrubbing, anySheetOpen) {
        if (!controlsVisible) return@LaunchedEffect
        if (touchExplorationOn) return@LaunchedEffect
        if (!isPlaying || scrubbing || anySheetOpen) return@LaunchedEffect
        delay(4000L)
        controlsVisible = false
    }

    LaunchedEffect(touchExplorationOn) {
        if (touchExplorationOn) {
            controlsVisible = true
        }
    }

    // Clears the ripple 800 ms after the last seek tap; taps within that window restart the delay
    // and keep adding to the shown total.
    LaunchedEffect(seekRippleTick) {
        if (seekRippleSide == null) return@LaunchedEffect
        delay(800L)
        seekRippleSide = null
        seekRippleAccum = 0
    }

    // Hides the brightness or volume HUD 800 ms after the last drag update.
    LaunchedEffect(hudTick) {
        if (hudChannel == null) return@LaunchedEffect
        delay(800L)
        hudChannel = null
    }

    // The unlock pill stays 3 s after the last tap while locked.
    LaunchedEffect(unlockPillTick) {
        if (!unlockPillVisible) return@LaunchedEffect
        delay(3000L)
        unlockPillVisible = false
    }

    LaunchedEffect(zoomPillTick) {
        if (!zoomPillVisible) return@LaunchedEffect
        delay(800L)
        zoomPillVisible = false
    }

    // Runs on each new stream or orientation change, but only portrait clears zoom; a landscape
    // zoom carries over to the next stream.
    LaunchedEffect(uiState.streamUrl, isLandscape) {
        if (!isLandscape) {
            zoomFill = false
        }
    }

    // Applies the stored speed whenever it changes, unless a boost is active; the boost callback
    // sets its own speed.
    LaunchedEffect(sessionSpeed, speedBoosted) {
        if (!speedBoosted) {
            player.setPlaybackSpeed(sessionSpeed.toFloatOrNull() ?: 1f)
        }
    }

    // Restore the window brightness the screen had before gestures changed it.
    DisposableEffect(activity) {
        // Captured when this activity is first composed here, before any gesture changes it.
        val originalBrightness = activity?.window?.attributes?.screenBrightness
        onDispose {
            val window = activity?.window ?: return@onDispose
            val attributes = window.attributes
            // A null capture falls back to BRIGHTNESS_OVERRIDE_NONE, which hands brightness back
            // to the system setting.
            attributes.screenBrightness = originalBrightness ?: WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            window.attributes = attributes
        }
    }

    // Looks up the current episode by equality in list order. Example: 3 episodes with the current
    // at index 2 gives null. A current episode missing from the list also gives null.
    val nextEpisode = remember(uiState.currentEpisode, uiState.allEpisodes) {
        val episodes = uiState.allEpisodes
        val current = uiState.currentEpisode
        if (current != null && episodes.isNotEmpty()) {
            val index = episodes.indexOf(current)
            if (index >= 0 && index < episodes.size - 1) episodes[index + 1] else null
        } else {
            null
        }
    }

    // Example: content 12, season 1, episode 3 gives "12_1_3"; with no current episode it is
    // "12_0_0".
    val nextEpKey = remember(uiState.currentEpisode, contentId) {
        val current = uiState.currentEpisode
        "${contentId}_${current?.season ?: 0}_${current?.episode ?: 0}"
    }

    // The next-episode card shows during the outro, or in the last 20 s when no outro is known.
    val remainingMs = (durationMs - positionMs).coerceAtLeast(0L)
    val outroStart = uiState.outroStart
    val durationSec = (durationMs / 1000L).toInt()
    // outroStart is in seconds. Example: duration 1 500 000 ms is 1 500 s; outroStart 1 440 gives
    // a 60 000 ms window. An outro at 0, at or past the end, or missing gives the 20 s default.
    val countdownWindowMs = if (outroStart != null && outroStart > 0 && outroStart < durationSec) {
        (durationSec - outroStart) * 1000L
    } else {
        20_000L
    }
    // The card needs a next episode, a known duration, remaining time inside the window, and no
    // ad, drawer, lock, error or dismissal for this episode.
    val nextEpVisible = nextEpisode != null &&
        uiState.allEpisodes.isNotEmpty() &&
        durationMs > 0L &&
        remainingMs in 0L..countdownWindowMs &&
        uiState.activeAd == null &&
        !episodeDrawerOpen &&
        !locked &&
        !hasError &&
        dismissedNextEpKey != nextEpKey
    // Truncates, so 999 ms remaining shows 0 s and triggers the auto-advance effect below.
    val nextEpSecondsLeft = (remainingMs / 1000L).toInt().coerceAtLeast(0)
    // Fills from 0 at the window start to 1 at the end. Example: a 20 000 ms window with 5 000 ms
    // remaining gives 0.75.
    val nextEpProgress = if (countdownWindowMs > 0L) {
        1f - (remainingMs.toFloat() / countdownWindowMs).coerceIn(0f, 1f)
    } else {
        1f
    }

    // Reruns as the second count changes and advances once it reaches zero while the card is
    // visible; a dismissed or hidden card never auto-advances.
    LaunchedEffect(nextEpVisible, nextEpSecondsLeft) {
        val next = nextEpisode
        if (nextEpVisible && nextEpSecondsLeft <= 0 && next != null) {
            advanceToNext(next)
        }
    }

    // Skip windows are in whole seconds, start inclusive and end exclusive. Example: intro 30 to
    // 90 shows the pill for positionSec 30 to 89.
    val positionSec = (positionMs / 1000L).toInt()
    val introStart = uiState.introStart
    val introEnd = uiState.introEnd
    val showSkipIntro = !locked && !anySheetOpen && uiState.activeAd == null &&
        introStart != null && introEnd != null &&
        positionSec >= introStart && positionSec < introEnd
    val previouslyStart = uiState.previouslyStart
    val previouslyEnd = uiState.previouslyEnd
    val showSkipRecap = !locked && !anySheetOpen && uiState.activeAd == null &&
        previouslyStart != null && previouslyEnd != null &&
        positionSec >= previouslyStart && positionSec < previouslyEnd

    // Errors that isRemintableHttpError accepts start a remint; others stay set for the error
    // overlay below.
    LaunchedEffect(playerError) {
        val error = playerError ?: return@LaunchedEffect
        if (isRemintableHttpError(error.first)) {
            triggerRemint()
        }
    }

    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                // Stores the mapped error code with its message. The overlay shows the message; the
                // remint check reads the code.
                playerError = ErrorReporter.mapExoError(error)
            }

            // Skipped while a remint is in flight, so the attempt count is only reset by a READY
            // after the remint has finished.
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_READY && !remintInFlight) {
                    playerError = null
                    remintAttempts = 0
                }
            }
        }
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
        }
    }

    // Completes a remint once loading settles. A missing streamUrl abandons it; otherwise the
    // reload key is bumped and the in-flight flag cleared, which also lets a READY reset the
    // attempt count again.
    LaunchedEffect(remintInFlight, uiState.isLoading, uiState.streamUrl, uiState.error) {
        if (!remintInFlight) return@LaunchedEffect
        if (uiState.isLoading) return@LaunchedEffect
        if (uiState.streamUrl == null) {
            remintInFlight = false
            return@LaunchedEffect
        }
        remintReloadKey++
        remintInFlight = false
    }

    // Stalled buffering: reseek in place a few times, then fall back to a remint.
    DisposableEffect(player) {
        // pendingCheck and reseeks are local to this effect, so they start over when the player
        // instance changes.
        val handler = Handler(Looper.getMainLooper())
        var pendingCheck: Runnable? = null
        var reseeks = 0
        val watchdog = object : Player.Listener {
            // Every state change cancels the pending check, so a check only fires after 10 s
            // without a state change.
            override fun onPlaybackStateChanged(playbackState: Int) {
                pendingCheck?.let { handler.removeCallbacks(it) }
                pendingCheck = null
                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                        val check = Runnable {
                            // Checks the state again when the runnable fires, since buffering may
                            // have ended without a callback reaching here.
                            if (player.playbackState != Player.STATE_BUFFERING) return@Runnable
                            if (reseeks < MAX_WATCHDOG_RESEEKS) {
                                reseeks++
                                // Check again later in case the reseek brings no state change.
                                pendingCheck?.let { handler.postDelayed(it, 10_000L) }
                                // Example with no state changes: buffering at 0 s, reseek at 10 s
                                // and 20 s, then a remint at 30 s. A state change in between posts
                                // a fresh check but keeps reseeks until READY.
                                player.seekTo(player.currentPosition)
                            } else {
                                triggerRemint()
                            }
                        }
                        pendingCheck = check
                        handler.postDelayed(check, 10_000L)
                    }
                    // Only READY resets the reseek count; IDLE or ENDED just cancel the check.
                    Player.STATE_READY -> reseeks = 0
                }
            }
        }
        player.addListener(watchdog)
        onDispose {
            // Removing the pending runnable stops a stale check from seeking or reminting after
            // the screen is gone.
            pendingCheck?.let { handler.removeCallbacks(it) }
            player.removeListener(watchdog)
        }
    }

    // Shows the snackbar for 4 s each time the tick increments; the initial 0 is ignored.
    LaunchedEffect(uiState.resumeLookupFailedTick) {
        if (uiState.resumeLookupFailedTick > 0) {
            resumeSnackbarVisible = true
            delay(4000L)
            resumeSnackbarVisible = false
        }
    }

    // These let the endless polling loop below read current values without restarting and losing
    // its schedule.
    val playingNow by rememberUpdatedState(isPlaying)
    val activeAdNow by rememberUpdatedState(uiState.activeAd)
    // Polls for an overlay ad 15 s after each new stream, then at intervals from
    // AdManager.overlayNextDelayMs. A skipped check leaves ad at the previous result, so that
    // result sets the next delay.
    LaunchedEffect(uiState.streamUrl) {
        delay(15_000L)
        var ad: Ad? = null
        while (true) {
            if (playingNow && activeAdNow == null && !inPip) {
                ad = onCheckOverlayAd()
            }
            delay(AdManager.overlayNextDelayMs(ad))
        }
    }

    // Pushes the effective audio language into track selection whenever the language or player
    // changes; nothing needs undoing on dispose.
    DisposableEffect(player, effectiveAudioLang) {
        player.trackSelectionParameters = player.trackSelectionParameters
            .buildUpon()
            .setPreferredAudioLanguage(effectiveAudioLang)
            .build()
        onDispose { }
    }

    // Picture-in-picture needs API 26. While inPip is true, subtitles, ripple, controls, sheets,
    // the ad overlay and the snackbar are hidden, and ad polling pauses.
    val supportsPip = remember { Build.VERSION.SDK_INT >= Build.VERSION_CODES.O }
    if (supportsPip) {
        PipLifecycle(
            activity,
            player,
            { isPlaying && uiState.activeAd == null && !hasError && !locked },
            { entered: Boolean -> inPip = entered },
        )
    }

    // Takes the first track whose language starts with the chosen code, ignoring case; for example
    // "en" matches "en-US". A blank choice means no subtitles.
    val subtitleUrl = remember(uiState.subtitles, effectiveSubtitleLang) {
        if (effectiveSubtitleLang.isNotBlank()) {
            uiState.subtitles.firstOrNull { it.lang.startsWith(effectiveSubtitleLang, ignoreCase = true) }?.url
        } else {
            null
        }
    }

    // Base size 24 on tablet landscape, 20 on landscape, 16 otherwise, scaled by the stored size
    // over 22. Example: portrait with size 33 gives 24 sp, while landscape with size 11 gives 10
    // and is raised to the 14 floor.
    val subtitleSizeSp = ((if (isTablet && isLandscape) 24 else if (isLandscape) 20 else 16) *
        (subtitleSize / 22f)).toInt().coerceAtLeast(14)
    val subtitleLiftPx = subtitleLiftPxFor(uiState.activeAd, surfaceHeightPx.toInt())

    // Rebuilt on every composition from current state; the arguments are positional, so their
    // order must match the GestureGating constructor.
    val gating = GestureGating(
        inPip,
        locked,
        hasError,
        anySheetOpen,
        uiState.activeAd != null,
        controlsVisible,
        isLandscape,
        !isLandscape,
        hasMultipleEpisodes,
        isPlaying,
        touchExplorationOn,
        reduceMotion,
    )

    // The lambdas below are matched to the GestureCallbacks parameters by position, so reordering
    // them changes which gesture runs which action.
    val callbacks = GestureCallbacks(
        {
            // While locked, only the unlock pill is revealed for 3 s; otherwise the controls
            // toggle, and the auto-hide timer restarts when they appear.
            if (locked) {
                unlockPillVisible = true
                unlockPillTick++
            } else {
                controlsVisible = !controlsVisible
                if (controlsVisible) {
                    markInteraction()
                }
            }
        },
        { seconds: Int, side: String ->
            seekByMs(seconds * 1000L)
            // Seeks on the same side add up their magnitudes, and a change of side starts over.
            // Example: −10 then −10 on the left shows 20, and a following +10 on the right shows
            // 10.
            if (seekRippleSide == side) {
                seekRippleAccum += abs(seconds)
            } else {
                seekRippleSide = side
                seekRippleAccum = abs(seconds)
            }
            seekRippleTick++
        },
        {
            // Reads the isPlaying parameter of the latest composition to choose between pause and
            // play.
            if (isPlaying) player.pause() else player.play()
        },
        { fraction: Float? ->
            // A null fraction ends the preview.
            scrubbing = fraction != null
            // Duration is floored at 1 ms so an unknown duration gives 0 rather than a negative
            // position. Example: fraction 0.25 of 120 000 ms previews 30 000.
            scrubPositionMs = fraction?.let { (it * durationMs.coerceAtLeast(1L)).toLong() }
        },
        { fraction: Float ->
            player.seekTo((fraction * durationMs.coerceAtLeast(1L)).toLong())
            // Clearing the preview after the seek lets the timeline return to the position
            // parameter.
            scrubbing = false
            scrubPositionMs = null
            markInteraction()
        },
        { delta: Float, channel: String ->
            if (channel == "brightness") {
                // Example: 0.5 plus a drag delta of 0.1 sets the window to 0.6; the result stays
                // within 0 to 1.
                brightness = (brightness + delta).coerceIn(0f, 1f)
                activity?.window?.let { window ->
                    val attributes = window.attributes
                    attributes.screenBrightness = brightness
                    window.attributes = attributes
                }
            } else {
                volume = (volume + delta).coerceIn(0f, 1f)
                val audioManager = context.getSystemService(AudioManager::class.java)
                if (audioManager != null) {
                    val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    // Maps the fraction to a stream index, e.g. 0.6 of 15 steps gives 9; flags 0
                    // keeps the system volume panel from showing.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (volume * maxVolume).roundToInt(), 0)
                }
            }
            // The channel string picks which HUD is shown, and the tick restarts its 800 ms hide
            // delay.
            hudChannel = channel
            hudTick++
        },
        {
            // Only restarts the HUD hide delay, keeping the HUD up without changing a value.
            hudTick++
        },
        { boosted: Boolean ->
            speedBoosted = boosted
            // Boosting sets 2×; releasing returns to the stored speed, or 1× when it does not
            // parse.
            player.setPlaybackSpeed(if (boosted) 2f else sessionSpeed.toFloatOrNull() ?: 1f)
        },
        { _: Float, dismissed: Boolean ->
            if (dismissed) {
                // Only a completed dismiss leaves the screen; progress is saved before onBack.
                onSaveProgress()
                onBack()
            }
        },
        {
            // The drawer opens only when there is more than one episode.
            if (hasMultipleEpisodes) {
                episodeDrawerOpen = true
            }
        },
        { zoomed: Boolean ->
            zoomFill = zoomed
            // The pill shows the new mode for 800 ms; the resize mode itself changes in the
            // PlayerView update block.
            zoomPillLabel = if (zoomed) "Zoomed to fill" else "Original"
            zoomPillVisible = true
            zoomPillTick++
        },
    )

    // Sits on the brand background and records its pixel size for the gesture layer and subtitle
    // lift.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(KtimeBrand.ink)
            .onSizeChanged { size ->
                surfaceWidthPx = size.width.toFloat()
                surfaceHeightPx = size.height.toFloat()
            },
    ) {
        // The factory runs once per view; update runs on recomposition and rebinds the player and
        // resize mode.
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    setPlayer(player)
                    // The built-in controller is off because the controls are drawn in Compose
                    // above the view.
                    useController = false
                    setShutterBackgroundColor(android.graphics.Color.TRANSPARENT)
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                    // Keeps the last frame visible while the player is stopped or its items are
                    // reset, so advancing or reminting does not flash an empty surface.
                    setKeepContentOnPlayerReset(true)
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .testTag("phone-player-surface"),
            update = { view ->
                view.player = player
                view.resizeMode = if (isLandscape && zoomFill) {
                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                } else {
                    AspectRatioFrameLayout.RESIZE_MODE_FIT
                }
            },
        )

        // Drawn after the video and before the controls, so taps on controls reach them first; the
        // lambda converts dp values to pixels for the gesture thresholds.
        Box(
            Modifier
                .fillMaxSize()
                .testTag("phone-player-gestures")
                .playerGestures(
                    surfaceWidthPx,
                    surfaceHeightPx,
                    { value: Float -> with(density) { value.dp.toPx() } },
                    gating,
                    callbacks,
                ),
        )

        if (!inPip) {
            // Lifted an extra 96 dp while the controls are visible so cues clear the bottom bar.
            SubtitleOverlay(
                player,
                subtitleUrl,
                subtitleSizeSp,
                subtitleLiftPx + if (controlsVisible) with(density) { 96.dp.toPx() } else 0f,
                subtitleDelayMs,
            )
        }

        if (!inPip) {
            SeekRipple(seekRippleSide, seekRippleAccum, reduceMotion)
        }

        // Arguments are positional for PlayerControlSurface. Buffering is only reported while
        // isPlaying is true, so a paused buffering player shows no spinner.
        PlayerControlSurface(
            controlsVisible && !inPip,
            uiState.title,
            uiState.currentEpisode,
            isPlaying,
            player.playbackState == Player.STATE_BUFFERING && isPlaying,
            displayedPositionMs,
            durationMs,
            bufferedPositionMs,
            isTablet,
            isLandscape,
            hasMultipleEpisodes,
            subtitlesAvailable,
            locked,
            detailsExpanded,
            reduceMotion,
            {
                // Progress is saved before leaving the screen.
                onSaveProgress()
                onBack()
            },
            {
                if (isPlaying) player.pause() else player.play()
                // Restarts the auto-hide timer so the controls stay after the tap.
                markInteraction()
            },
            { deltaMs: Long -> seekByMs(deltaMs) },
            { targetMs: Long -> player.seekTo(targetMs) },
            { previewMs: Long? ->
                if (previewMs == null) {
                    scrubbing = false
                    scrubPositionMs = null
                } else {
                    scrubbing = true
                    scrubPositionMs = previewMs
                }
            },
            { subtitleSheetOpen = true },
            { qualitySheetOpen = true },
            {
                // Locking hides the controls; unlocking from here leaves them as they were.
                locked = !locked
                if (locked) {
                    controlsVisible = false
                }
            },
            { episodeDrawerOpen = true },
            { toggleRotation(activity, isLandscape, isTablet, context) },
            { detailsExpanded = !detailsExpanded },
            ::markInteraction,
        )

        // Both skip pills share the bottom-end slot above the control bar; their conditions are
        // computed above.
        Box(
            Modifier
                .align(Alignment.BottomEnd)
                .padding(end = if (isTablet) 24.dp else 16.dp, bottom = 88.dp),
        ) {
            SkipPill(
                showSkipIntro,
                "Skip intro",
                "phone-player-skip-intro",
                reduceMotion,
                {
                    // Skip ends are in seconds and are converted to milliseconds for the seek.
                    uiState.introEnd?.let { player.seekTo(it * 1000L) }
                    markInteraction()
                },
            )
            SkipPill(
                showSkipRecap,
                "Skip recap",
                "phone-player-skip-recap",
                reduceMotion,
                {
                    uiState.previouslyEnd?.let { player.seekTo(it * 1000L) }
                    markInteraction()
                },
            )
        }

        // Copied to a local so the smart cast holds inside the lambdas.
        val next = nextEpisode
        if (nextEpVisible && next != null) {
            val alignment = if (isLandscape) Alignment.BottomEnd else Alignment.BottomCenter
            val horizontalPadding = if (isLandscape) {
                if (isTablet) 32.dp else 24.dp
            } else {
                // Portrait uses 16 dp on phones and 24 dp on tablets; landscape uses 24 and 32.
                if (!isTablet) 16.dp else 24.dp
            }
            NextEpisodeCard(
                next,
                nextEpSecondsLeft,
                nextEpProgress,
                isLandscape,
                isTablet,
                { advanceToNext(next) },
                { dismissedNextEpKey = nextEpKey },
                Modifier
                    .align(alignment)
                    .padding(start = horizontalPadding, end = horizontalPadding, bottom = 100.dp),
            )
        }

        // Each HUD is visible only while hudChannel names its channel; brightness at or below 0.02
        // switches to the low icon.
        VerticalHud(
            hudChannel == "brightness",
            brightness,
            if (brightness <= 0.02f) Icons.Outlined.BrightnessLow else Icons.Outlined.BrightnessHigh,
            "Brightness",
            true,
            isTablet,
            "phone-player-hud-brightness",
            reduceMotion,
        )
        VerticalHud(
            hudChannel == "volume",
            volume,
            if (volume <= 0f) Icons.AutoMirrored.Outlined.VolumeOff else Icons.AutoMirrored.Outlined.VolumeUp,
            "Volume",
            false,
            isTablet,
            "phone-player-hud-volume",
            reduceMotion,
        )

        // Shown for as long as the boost is held.
        TransientPill(speedBoosted, "2\u00d7 \u25b8\u25b8", "phone-player-speed-pill", reduceMotion)
        TransientPill(zoomPillVisible, zoomPillLabel, "phone-player-zoom-pill", reduceMotion)

        // Unlocking shows the controls again and restarts the auto-hide timer.
        UnlockPill(
            locked && unlockPillVisible,
            reduceMotion,
            {
                locked = false
                unlockPillVisible = false
                controlsVisible = true
                markInteraction()
            },
        )

        // Picking an episode goes through onSelectEpisode, not advanceToNext, and closes the
        // drawer.
        EpisodeDrawer(
            episodeDrawerOpen,
            uiState.allEpisodes,
            uiState.currentEpisode,
            uiState.episodeProgress,
            positionMs,
            durationMs,
            isLandscape,
            isTablet,
            { ep: StreamEpisode ->
                onSelectEpisode(ep)
                episodeDrawerOpen = false
            },
            { episodeDrawerOpen = false },
        )

        // Subtitle and audio picks set the session override at once and are saved. Delay changes
        // add to the currently collected delay and take effect when the preference flow emits.
        SubtitleAudioSheet(
            subtitleSheetOpen && !inPip,
            uiState.subtitles,
            effectiveSubtitleLang,
            subtitleDelayMs,
            audioTrackLanguages(player),
            effectiveAudioLang,
            isTablet,
            { lang: String ->
                sessionSubtitleLang = lang
                scope.launch { prefs.setSubtitleLang(lang) }
            },
            { deltaMs: Int ->
                scope.launch { prefs.setSubtitleDelayMs(subtitleDelayMs + deltaMs) }
            },
            {
                scope.launch { prefs.setSubtitleDelayMs(0) }
            },
            { lang: String ->
                sessionAudioLang = lang
                // Applied immediately; the audio effect above also reruns when effectiveAudioLang
                // changes.
                player.trackSelectionParameters = player.trackSelectionParameters
                    .buildUpon()
                    .setPreferredAudioLanguage(lang)
                    .build()
                scope.launch { prefs.setAudioLang(lang) }
            },
            { subtitleSheetOpen = false },
        )

        // Auto requests the first listed quality at the current position and stores "auto". A
        // manual pick stores its label, and that preference change rebuilds qualityAuto from the
        // new value.
        QualitySpeedSheet(
            qualitySheetOpen && !inPip,
            uiState.qualities,
            uiState.streamUrl,
            qualityAuto,
            sessionSpeed,
            isTablet,
            {
                qualityAuto = true
                uiState.qualities.firstOrNull()?.let { onSwitchQuality(it, player.currentPosition.toInt()) }
                scope.launch { prefs.setPreferredQuality("auto") }
            },
            { option: QualityOption ->
                qualityAuto = false
                onSwitchQuality(option, player.currentPosition.toInt())
                scope.launch { prefs.setPreferredQuality(option.label) }
            },
            { speed: String ->
                scope.launch { prefs.setPlaybackSpeed(speed) }
                // During a boost only the preference is saved; the effect keyed on sessionSpeed
                // and speedBoosted applies it once the boost ends.
                if (!speedBoosted) {
                    player.setPlaybackSpeed(speed.toFloatOrNull() ?: 1f)
                }
            },
            { qualitySheetOpen = false },
        )

        if (!inPip) {
            // Tracking reads the ad active when the event fires and sends its id.
            PhoneAdOverlay(
                uiState.activeAd,
                onDismissAd,
                { event: String ->
                    uiState.activeAd?.let { onTrackAd(it.id, event) }
                },
            )
        }

        // Bottom-centre notice shown by the resume-lookup effect above, hidden in
        // picture-in-picture.
        if (resumeSnackbarVisible && !inPip) {
            Box(
                Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 120.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(KtimeBrand.scrim)
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .testTag("phone-player-resume-snackbar"),
            ) {
                Text(
                    text = "Starting from beginning\u2026",
                    color = KtimeBrand.bone,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }

        // Overlay order: a UI-state error wins. A player error that cannot be reminted shows
        // unless a remint is running. A remintable one shows only after MAX_REMINTS attempts with
        // nothing in flight. Each retry clears the remint state before onRetry so a new failure
        // can remint again.
        val error = uiState.error
        val currentPlayerError = playerError
        if (error != null) {
            PhonePlayerErrorOverlay(
                error,
                {
                    playerError = null
                    remintAttempts = 0
                    remintInFlight = false
                    onRetry()
                },
                onBack,
            )
        } else if (currentPlayerError != null && !remintInFlight &&
            !isRemintableHttpError(currentPlayerError.first)
        ) {
            PhonePlayerErrorOverlay(
                currentPlayerError.second,
                {
                    playerError = null
                    remintAttempts = 0
                    remintInFlight = false
                    onRetry()
                },
                onBack,
            )
        } else if (currentPlayerError != null && remintAttempts >= MAX_REMINTS && !remintInFlight) {
            PhonePlayerErrorOverlay(
                currentPlayerError.second,
                {
                    playerError = null
                    remintAttempts = 0
                    remintInFlight = false
                    onRetry()
                },
                onBack,
            )
        }
    }
}

/**
 * Moves to the player's own next playlist item when there is one; otherwise it hands the current
 * episode to onEpisodeEnd. With neither, it does nothing.
 */
private fun advanceToNext(
    player: ExoPlayer,
    currentEpisode: StreamEpisode?,
    onEpisodeEnd: (StreamEpisode) -> Unit,
) {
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
fun triggerRemint(
    player: ExoPlayer,
    onRemint: (Int) -> Unit,
    isRemintInFlight: MutableState<Boolean>,
    remintCount: MutableIntState,
    remintErrorText: MutableState<Pair<String, String>?>,
): Boolean {
    if (isRemintInFlight.value) return true // a remint is already running
    if (remintCount.intValue >= MAX_REMINTS) return false // give up
    // The count goes up before onRemint, so a remint that fails at once still uses one attempt.
    remintCount.intValue++
    isRemintInFlight.value = true
    // Whole seconds with negatives clamped, e.g. 93 500 ms becomes 93.
    val positionSeconds = (player.currentPosition / 1000L).toInt().coerceAtLeast(0)
    remintErrorText.value = null
    // runCatching means a throw while clearing items still lets onRemint run.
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
    // Writes each state only when the value actually changes.
    val listener =
        object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                val buf = state == Player.STATE_BUFFERING
                if (isBuffering.value != buf) isBuffering.value = buf
            }

            override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
                // A discontinuity such as a seek or an item change clears any shown remint error.
                if (remintErrorText.value != null) remintErrorText.value = null
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying && remintErrorText.value != null) remintErrorText.value = null
                // Once playback is actually running, earlier remint attempts no longer count
                // against the cap.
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
    // The language is passed as a lambda, so the listener reads it when it fires; runCatching
    // keeps a failed apply from skipping registration of the dispose.
    val listener = installTrackReapplyListener(player) { audioLang }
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

/**
 * Clamps only at zero; the upper bound is left to the player.
 */
private fun seekByMs(player: ExoPlayer, ms: Long) {
    val target = (player.currentPosition + ms).coerceAtLeast(0)
    player.seekTo(target)
}

/**
 * A null f ends the scrub. Otherwise scrubFraction receives a position in milliseconds, with the
 * duration floored at 1 ms.
 */
private fun seekDragUpdate(
    duration: Long,
    isScrubbing: MutableState<Boolean>,
    scrubFraction: MutableState<Long?>,
    f: Float?,
) {
    if (f == null) {
        isScrubbing.value = false
        scrubFraction.value = null
    } else {
        isScrubbing.value = true
        val safe = duration.coerceAtLeast(1L)
        scrubFraction.value = (f * safe).toLong()
    }
}

/**
 * Records the channel and bumps the flash tick first. Brightness has a floor of 0.02 and volume a
 * floor of 0, and both are applied to the system at once.
 */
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
        brightness.value = (brightness.value + fraction).coerceIn(0.02f, 1f)
        applyWindowBrightness(activity, brightness.value)
    } else {
        volume.value = (volume.value + fraction).coerceIn(0f, 1f)
        applyVolumeFraction(context, volume.value)
    }
}

/**
 * 2× while the long press is active, otherwise the chosen speed text, or 1× when it does not
 * parse.
 */
private fun speedToggle(
    player: ExoPlayer,
    longPressActive: MutableState<Boolean>,
    chosenSpeed: State<String>,
    on: Boolean,
) {
    longPressActive.value = on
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
    // Compared by identity, so the view is rebound only when the player instance actually differs.
    if (view.player !== exoPlayer) {
        view.player = exoPlayer
    }
    // Zoom needs both the auto-crop flag and cropAllowed; any other combination fits.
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
    // The local choice updates at once; the stored preference follows in the launched coroutine.
    selectedLanguage.value = lang
    scope.launch { prefs.setSubtitleLang(lang) }
}

private fun seekOffsetBy(
    scope: CoroutineScope,
    localOffsetMs: State<Int>,
    prefs: UserPreferences,
    deltaMs: Int,
) {
    // Clamped to ±10 s. Example: 9 500 + 1 000 stores 10 000.
    val next = (localOffsetMs.value + deltaMs).coerceIn(-10_000, 10_000)
    scope.launch { prefs.setSubtitleDelayMs(next) }
}

private fun resetSeekOffset(scope: CoroutineScope, prefs: UserPreferences) {
    scope.launch {
        prefs.setSubtitleDelayMs(0)
    }
}

private fun selectAudioLanguage(
    player: ExoPlayer,
    scope: CoroutineScope,
    selectedAudioLang: MutableState<String>,
    prefs: UserPreferences,
    lang: String,
) {
    // The selection is applied to the player before the preference is saved.
    selectedAudioLang.value = lang
    applyAudioSelection(player, lang)
    scope.launch { prefs.setAudioLang(lang) }
}

private fun startQualitySelection(
    player: ExoPlayer,
    state: PlayerUiState,
    scope: CoroutineScope,
    qualityApplying: MutableState<Boolean>,
    onQuality: (QualityOption, Int) -> Unit,
    prefs: UserPreferences,
) {
    // Requests the first listed quality with the position in whole seconds.
    qualityApplying.value = true
    val positionSeconds = (player.currentPosition / 1000L).toInt()
    val current = state.qualities.firstOrNull()
    if (current != null) {
        onQuality(current, positionSeconds)
    }
    scope.launch {
        // Only a stored value of exactly "auto" is rewritten to the blank value; "" and "720" stay
        // unchanged. A blank value still counts as auto in the qualityAuto check.
        prefs.preferredQualityFlow.first().let { stored ->
            stored.ifBlank { null }.takeIf { it == "auto" }?.let {
                prefs.setPreferredQuality("")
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
    // Clears the applying flag and sends the picked option with the position in whole seconds.
    qualityApplying.value = false
    val positionSeconds = (player.currentPosition / 1000L).toInt()
    onQuality(q, positionSeconds)
    val label = q.label
    // Persist only the numeric part of the label (e.g. the height), or "auto" when there is none.
    val height = Regex("""\d+""").find(label)?.value ?: "auto"
    scope.launch { prefs.setPreferredQuality(height) }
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
    // Text that does not parse plays at 1×, but the text is still saved as given.
    val factor = speedText.toFloatOrNull() ?: 1f
    player.setPlaybackSpeed(factor)
    scope.launch { prefs.setPlaybackSpeed(speedText) }
}

private fun dismissRemintFirst(
    onDismissError: () -> Unit,
    remintErrorText: MutableState<Pair<String, String>?>,
    remintCount: MutableIntState,
    isRemintInFlight: MutableState<Boolean>,
) {
    // Resets the error, count and in-flight flag before calling onDismissError, so the callback
    // sees a clean remint state.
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
    // Same reset steps and order as dismissRemintFirst.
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
    // Same reset steps and order as dismissRemintFirst.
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
        // Example: a tablet in landscape with no request gets LANDSCAPE locked; pressing again
        // restores the policy's base orientation.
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
        // A phone in landscape goes back to following the sensor; in portrait it is forced to
        // landscape.
        activity.requestedOrientation =
            if (isLandscape) ActivityInfo.SCREEN_ORIENTATION_SENSOR
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }
}

// A negative screen brightness means the window follows the system setting.
private fun currentWindowBrightness(activity: Activity?): Float {
    val layout = activity?.window?.attributes ?: return 0.5f
    // Example: a stored 0.01 reads as 0.02; a negative value reads as 0.5.
    return if (layout.screenBrightness < 0) 0.5f
    else layout.screenBrightness.coerceIn(0.02f, 1f)
}

private fun applyWindowBrightness(activity: Activity?, level: Float) {
    val window = activity?.window ?: return
    val layout = window.attributes
    // The same 0.02 floor as the reader, so the window is never set fully dark here.
    layout.screenBrightness = level.coerceIn(0.02f, 1f)
    window.attributes = layout
}

private fun audioManager(context: Context): AudioManager? =
    context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

/**
 * Example: 7 of 15 steps gives about 0.47; a missing manager or a zero maximum gives 0.5.
 */
private fun currentVolumeFraction(context: Context): Float {
    val manager = audioManager(context) ?: return 0.5f
    val max = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    if (max <= 0) return 0.5f
    return manager.getStreamVolume(AudioManager.STREAM_MUSIC) / max.toFloat()
}

private fun applyVolumeFraction(context: Context, fraction: Float) {
    val manager = audioManager(context) ?: return
    val max = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    // Truncates: 0.5 of 15 steps gives 7, where the gesture lambda's roundToInt gives 8.
    val level = (fraction.coerceIn(0f, 1f) * max).toInt().coerceIn(0, max)
    manager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0)
}

// Seek indicator shown on the tapped side with the accumulated seconds.
@Composable
private fun SeekRipple(
    side: String?,
    accumSeconds: Int,
    instant: Boolean,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier.fillMaxSize()) {
        // Placed on the left edge when side is "left" and on the right edge otherwise; instant
        // mode uses 0 ms fades.
        AnimatedVisibility(
            visible = side != null,
            modifier = Modifier.align(if (side == "left") Alignment.CenterStart else Alignment.CenterEnd),
            enter = fadeIn(initialAlpha = 0f, animationSpec = tween(if (instant) 0 else 150)),
            exit = fadeOut(targetAlpha = 0f, animationSpec = tween(if (instant) 0 else 150)),
        ) {
            Box(
                modifier = Modifier
                    .padding(48.dp)
                    .size(96.dp)
                    .clip(CircleShape)
                    .background(KtimeBrand.bone.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center,
            ) {
                // The arrow points outward: "« 20" on the left and "20 »" on the right.
                val arrow = if (side == "left") "«" else "»"
                Text(
                    text = if (side == "left") "$arrow $accumSeconds" else "$accumSeconds $arrow",
                    color = KtimeBrand.bone,
                    textAlign = TextAlign.Center,
                    style = KtimePhoneType.mono.copy(fontSize = 14.sp),
                )
            }
        }
    }
}
