/*
 * Plays a live channel. The screen owns one ExoPlayer and feeds it whatever URL
 * LiveTvPlayerViewModel puts in its state; the view model resolves channels, keeps the server list
 * and decides retries. Disposable effects attach player listeners, a stall watchdog, lifecycle
 * handling, orientation and system-bar changes, and hand back objects that undo them when the
 * screen leaves. Launched effects react to state: a new URL or attempt reloads the player, a
 * buffer poll reports progress, a pending zap settles into tunedId (which reloads the channel),
 * the controls hide themselves and overlay ads are polled. Gestures and controls change only local
 * state or call the model.
 */
package com.braderix.mobile.feature.livetv

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.CropFree
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.FitScreen
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import coil3.compose.AsyncImage
import com.braderix.mobile.feature.player.PhoneAdOverlay
import com.braderix.mobile.feature.player.PhonePlayerErrorOverlay
import com.braderix.tv.core.ads.AdManager
import com.braderix.tv.core.network.dto.Ad
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.feature.livetv.LiveTvRenderersFactory
import kotlinx.coroutines.delay

/**
 * Phone live player for [channelId]: the stream of [LiveTvPlayerViewModel] in a PlayerView with
 * the controls of [LiveTvPlayerContent] on top. A swipe up or down zaps to the next or previous
 * channel once it settles for [ZAP_SETTLE_MS]; a tap shows or hides the controls.
 */
@Composable
fun LiveTvPlayerScreen(
    channelId: Int,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: LiveTvPlayerViewModel = hiltViewModel(),
) {
    // The State object is kept besides its value because the lifecycle observer and the ad loop
    // read uiState.value later, when the state may have changed since they were set up.
    val uiState = model.uiState.collectAsStateWithLifecycle()
    val state = uiState.value
    val context = LocalContext.current
    // Null when the context is not an Activity; orientation, system bars and the screen-on flag
    // are then skipped.
    val activity = remember(context) { context as? Activity }
    val owner = LocalLifecycleOwner.current
    // Landscape is what counts as fullscreen here; there is no separate toggle, so rotating the
    // device switches it.
    val isFullscreen = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    // These holders are passed to PlayerStateListener and written from player callbacks, while the
    // UI reads them.
    val isBuffering = remember { mutableStateOf(false) }
    val autoSkipCount = remember { mutableIntStateOf(0) }
    val hasVideo = remember { mutableStateOf(true) }
    val isPlaying = remember { mutableStateOf(false) }
    // Holds the elapsedRealtime of the last pausing stop; 0 means no pause is pending.
    val elapsed = remember { mutableLongStateOf(0L) }
    // Controls start visible, and the auto-hide effect below hides them after 4 s.
    var showControls by remember { mutableStateOf(true) }
    var showGuide by remember { mutableStateOf(false) }
    // Only FIT and ZOOM are used; the reset button toggles between them.
    var resizeMode by remember { mutableIntStateOf(AspectRatioFrameLayout.RESIZE_MODE_FIT) }
    // The channel tuned, and the target of a zap that has not settled yet.
    var tunedId by rememberSaveable { mutableIntStateOf(channelId) }
    // Not saveable: a zap still waiting to settle is dropped on restore.
    var zapTargetId by remember { mutableStateOf<Int?>(null) }

    // One player per composition of this screen, built with LiveTvRenderersFactory. playWhenReady
    // is set up front so each prepare() starts playback without a play() call.
    val player = remember {
        ExoPlayer.Builder(context)
            .setRenderersFactory(LiveTvRenderersFactory(context))
            .build()
            .apply { playWhenReady = true }
    }
    // The player is handed to PlayerReleaseDisposable when the effect is disposed.
    DisposableEffect(player) { PlayerReleaseDisposable(player) }
    // Keyed on the activity as well, so a new activity gets a fresh listener and the old one is
    // handed to its disposable for removal.
    DisposableEffect(player, activity) {
        val listener = PlayerStateListener(model, player, isBuffering, autoSkipCount, hasVideo, activity, isPlaying)
        player.addListener(listener)
        PlayerListenerDisposable(player, listener, activity)
    }
    DisposableEffect(player) {
        // The watchdog gets a Handler on the main looper, and the player with it.
        val watchdog = StuckWatchdogListener(Handler(Looper.getMainLooper()), player)
        player.addListener(watchdog)
        StuckWatchdogDisposable(watchdog, player)
    }
    // Keyed on owner and player only. The activity, model and state holders are captured when the
    // effect starts.
    DisposableEffect(owner, player, effect = LiveTvPlayerEffectLambda(owner, activity, player, model, elapsed, uiState))
    DisposableEffect(activity) {
        // Follows the sensor while the player is shown; leaving restores the base orientation.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        OrientationRestoreDisposable(activity, context)
    }
    // Reruns on each orientation change. Both cases draw edge to edge; landscape hides the bars
    // and lets a swipe show them briefly, portrait shows them. That is why the controls pad for
    // safe drawing only in portrait.
    DisposableEffect(activity, isFullscreen) {
        activity?.window?.let { window ->
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            if (isFullscreen) {
                controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                controller.hide(WindowInsetsCompat.Type.systemBars())
            } else {
                controller.show(WindowInsetsCompat.Type.systemBars())
            }
        }
        SystemBarsRestoreDisposable(activity)
    }

    // The channel list is loaded once for zapping and the guide, while loadChannel runs on the
    // first composition and again on every change of tunedId.
    LaunchedEffect(Unit) { model.loadChannels() }
    LaunchedEffect(tunedId) { model.loadChannel(tunedId) }
    // Every new URL or attempt (failover, self-heal, server switch, retry) restarts the player and
    // the view model's stall timeout. No URL means a channel is resolving: the old stream stops.
    LaunchedEffect(state.streamUrl, state.streamAttempt) {
        // No URL means a channel is still resolving, so the old stream is stopped rather than left
        // playing.
        val url = state.streamUrl ?: run {
            player.stop()
            return@LaunchedEffect
        }
        // Keyed on streamAttempt too, so a retry of the same URL still reloads: the attempt number
        // changes, the effect restarts and the item is set and prepared again. The timeout starts
        // after prepare, so it times this attempt.
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
        model.startStreamTimeout()
    }
    // Tells the view model each time the buffered position moves, so a stream that is still
    // filling its buffer is not failed over.
    LaunchedEffect(player) {
        // Polls every 500 ms. A move from 2000 ms to 2500 ms counts as progress; staying at 2500
        // does not. A drop, as on a new stream starting at 0, only resets lastBuffered and is not
        // reported.
        var lastBuffered = 0L
        while (true) {
            val buffered = player.bufferedPosition
            if (buffered > lastBuffered) model.noteBufferProgress()
            lastBuffered = buffered
            delay(500L)
        }
    }
    LaunchedEffect(zapTargetId) {
        // A null target means no zap is pending, so there is nothing to settle.
        val target = zapTargetId ?: return@LaunchedEffect
        // Each new swipe changes zapTargetId, which cancels this effect and starts the wait again,
        // so only the last target of a burst is tuned.
        delay(ZAP_SETTLE_MS)
        tunedId = target
        zapTargetId = null
    }
    // Re-keyed on each toggle: showing the controls starts a fresh 4 s timer, and hiding them
    // cancels the running one.
    LaunchedEffect(showControls) {
        if (showControls) {
            delay(4_000L)
            showControls = false
        }
    }
    // Overlay ads as in the VOD player: the first check 15 s into a stream, then at the pace the
    // last ad asks for, only while playing and with no ad shown.
    LaunchedEffect(state.streamUrl) {
        // Keyed on the URL only, so a new URL restarts the 15 s wait while a retry of the same URL
        // does not.
        delay(15_000L)
        var ad: Ad? = null
        while (true) {
            // Reads uiState.value rather than the state captured at launch, so an ad shown
            // meanwhile is seen.
            if (isPlaying.value && uiState.value.activeAd == null) {
                ad = model.checkOverlayAd()
            }
            // The delay is derived from the most recent ad the model returned, or from null before
            // the first one.
            delay(AdManager.overlayNextDelayMs(ad))
        }
    }

    // Zaps count from a pending target, so quick swipes move several channels before tuning.
    val zap: (Int?) -> Unit = { target -> if (target != null && target != tunedId) zapTargetId = target }
    val servers = state.servers
    // The index is -1 when the current URL matches no server, for example while it is null. The
    // switch then picks servers[0], since (-1 + 1) % n is 0; with 3 servers and index 2 it wraps
    // to (2 + 1) % 3 = 0.
    val serverIndex = servers.indexOfFirst { it.streamUrl == state.streamUrl }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(KtimeBrand.ink)
            .testTag("phone-live-player-root"),
    ) {
        // The factory runs once, while update runs on recomposition and applies the current player
        // and resize mode. The built-in controller is off because the Compose controls replace it.
        // Keeping content on reset holds the last frame while a new URL loads.
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    useController = false
                    setShutterBackgroundColor(android.graphics.Color.TRANSPARENT)
                    setKeepContentOnPlayerReset(true)
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .testTag("phone-live-player-surface"),
            update = { view ->
                view.player = player
                view.resizeMode = resizeMode
            },
        )
        // Audio-only streams show the channel logo instead of a black surface.
        if (!hasVideo.value && state.channelLogo.isNotBlank()) {
            AsyncImage(
                model = state.channelLogo,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(120.dp),
            )
        }
        // A transparent layer over the video. Taps toggle the controls, and vertical drags add up
        // dy until the finger lifts.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .testTag("phone-live-player-gestures")
                .pointerInput(Unit) {
                    detectTapGestures(onTap = { showControls = !showControls })
                }
                .pointerInput(Unit) {
                    // The total resets on each drag start. Only a total beyond 80 dp zaps; at a
                    // density of 2.75 that is 220 px, so a drag of -300 px (upward) moves to the
                    // next channel.
                    var dragY = 0f
                    detectVerticalDragGestures(
                        onDragStart = { dragY = 0f },
                        onDragEnd = {
                            // Up moves to the next channel, down to the previous one.
                            val from = zapTargetId ?: tunedId
                            if (dragY < -80.dp.toPx()) zap(model.nextChannel(from))
                            if (dragY > 80.dp.toPx()) zap(model.prevChannel(from))
                        },
                        onVerticalDrag = { _, dy -> dragY += dy },
                    )
                },
        )
        // The spinner combines player buffering with the model's loading flag. Switch is a no-op
        // with one server, and reset toggles between ZOOM and FIT. Channel up starts from any
        // pending target, like the swipe.
        LiveTvPlayerContent(
            label = state.channelName,
            isLive = isPlaying.value,
            showControls = showControls,
            isFullscreen = isFullscreen,
            isBuffering = isBuffering.value || state.isLoading,
            onBack = onBack,
            onRetry = { model.retryStream() },
            onSwitch = {
                if (servers.size > 1) model.switchToServer(servers[(serverIndex + 1) % servers.size])
            },
            isMuted = player.volume == 0f,
            onZap = { zap(model.nextChannel(zapTargetId ?: tunedId)) },
            onReset = {
                resizeMode = if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
                    AspectRatioFrameLayout.RESIZE_MODE_FIT
                } else {
                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                }
            },
            onDismiss = { showControls = false },
            index = serverIndex,
            count = servers.size,
            mode = resizeMode,
            onGuide = { showGuide = true },
        )
        // Picking a channel in the guide sets tunedId directly, so it tunes at once without the
        // settle delay.
        if (showGuide) {
            LiveTvGuideSheet(
                channels = state.guideChannels,
                onPlay = {
                    tunedId = it
                    showGuide = false
                },
                onToggleFavorite = { model.toggleFavorite(it) },
                onDismiss = { showGuide = false },
            )
        }
        // While a zap is pending, its target's name is looked up from the model and shown in the
        // middle of the screen.
        if (zapTargetId != null) {
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .background(KtimeBrand.scrim, RoundedCornerShape(8.dp))
                    .testTag("phone-live-player-zap"),
            ) {
                ZapTargetLabel(model.channelName(zapTargetId))
            }
        }
        // Ad events are tracked against the ad shown at that moment and are dropped when none is
        // active.
        PhoneAdOverlay(
            state.activeAd,
            { model.dismissAd() },
            { event: String -> state.activeAd?.let { model.trackAdEvent(it.id, event) } },
        )
        // A channel that failed to resolve, or whose URLs all failed for several cycles, shows the
        // error overlay; the view model keeps trying in the background.
        if ((state.error != null && state.streamUrl == null) || state.terminalFailure) {
            // A terminal failure may come without an error message, so the fixed text is the
            // fallback.
            PhonePlayerErrorOverlay(
                message = state.error ?: "This channel is not responding right now.",
                onRetry = { model.retryStream() },
                onBack = onBack,
            )
            // Reports the channel and the URL that failed.
            state.streamUrl?.let { url ->
                TextButton(
                    onClick = { model.reportError(state.currentChannelId, url) },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(24.dp)
                        .testTag("phone-live-player-report"),
                ) {
                    Text("Report a problem", color = KtimeBrand.boneMute)
                }
            }
        }
    }
}

/**
 * Controls over the live picture: back, the channel [label] with a LIVE badge ([isLive]), a
 * retry, and at the bottom the guide ([onGuide]), the server switch (server [index] of [count]),
 * the fit/zoom toggle for resize [mode] and channel up. Hidden unless [showControls]; a tap on
 * the scrim calls [onDismiss]. The buffering spinner shows whatever the controls do.
 */
@Composable
internal fun LiveTvPlayerContent(
    label: String,
    isLive: Boolean,
    showControls: Boolean,
    isFullscreen: Boolean,
    isBuffering: Boolean,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onSwitch: () -> Unit,
    isMuted: Boolean,
    onZap: () -> Unit,
    onReset: () -> Unit,
    onDismiss: () -> Unit,
    index: Int,
    count: Int,
    mode: Int,
    onGuide: () -> Unit,
) {
    // The spinner is drawn before the early return below, so buffering stays visible while the
    // controls are hidden.
    Box(modifier = Modifier.fillMaxSize()) {
        if (isBuffering) {
            CircularProgressIndicator(
                color = KtimeBrand.saffron,
                modifier = Modifier
                    .align(Alignment.Center)
                    .testTag("phone-live-player-buffering"),
            )
        }
        // Returns from the Box content only, so nothing after this line is drawn while the
        // controls are hidden.
        if (!showControls) return@Box
        // The scrim covers the whole screen and is clickable, so a tap anywhere outside a button
        // hides the controls. In landscape the system bars are hidden, so no safe-drawing padding
        // is applied there.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(KtimeBrand.scrim.copy(alpha = 0.4f))
                .clickable(onClick = onDismiss)
                .then(if (isFullscreen) Modifier else Modifier.safeDrawingPadding())
                .testTag("phone-live-player-controls"),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                IconButton(onClick = onBack, modifier = Modifier.testTag("phone-live-player-back")) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = KtimeBrand.bone)
                }
                Text(
                    text = label,
                    style = MaterialTheme.typography.titleMedium,
                    color = KtimeBrand.bone,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .weight(1f)
                        .testTag("phone-live-player-title"),
                )
                if (isMuted) {
                    Icon(Icons.Filled.VolumeOff, contentDescription = "Muted", tint = KtimeBrand.boneMute)
                }
                // The badge is red only while the player reports playing and falls back to the
                // soft ink otherwise.
                Surface(shape = RoundedCornerShape(4.dp), color = if (isLive) KtimeBrand.alert else KtimeBrand.inkSoft) {
                    Text(
                        text = "LIVE",
                        style = MaterialTheme.typography.labelSmall,
                        color = KtimeBrand.bone,
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                    )
                }
                IconButton(onClick = onRetry, modifier = Modifier.testTag("phone-live-player-retry")) {
                    Icon(Icons.Filled.Refresh, contentDescription = "Retry", tint = KtimeBrand.bone)
                }
            }
            Row(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                IconButton(onClick = onGuide, modifier = Modifier.testTag("phone-live-player-guide")) {
                    Icon(Icons.AutoMirrored.Filled.List, contentDescription = "Guide", tint = KtimeBrand.bone)
                }
                // The switch is offered only when the channel has more than one server.
                if (count > 1) {
                    TextButton(onClick = onSwitch, modifier = Modifier.testTag("phone-live-player-server")) {
                        Text("Server ${index + 1}/$count", color = KtimeBrand.saffronHi)
                    }
                }
                // The icon shows the mode a tap switches to: in ZOOM it offers "Fit", otherwise
                // "Zoom to fill".
                IconButton(onClick = onReset, modifier = Modifier.testTag("phone-live-player-resize")) {
                    Icon(
                        imageVector = if (mode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) Icons.Filled.FitScreen else Icons.Filled.CropFree,
                        contentDescription = if (mode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) "Fit" else "Zoom to fill",
                        tint = KtimeBrand.bone,
                    )
                }
                // The controls offer only channel up; previous is reached by swiping down.
                IconButton(onClick = onZap, modifier = Modifier.testTag("phone-live-player-next")) {
                    Icon(Icons.Filled.KeyboardArrowUp, contentDescription = "Next channel", tint = KtimeBrand.bone)
                }
            }
        }
    }
}

/**
 * The guide: every channel, favorites first, with its logo and category. A tap on a row plays
 * its channel ([onPlay]); the heart toggles its favorite ([onToggleFavorite]).
 */
@Composable
private fun LiveTvGuideSheet(
    channels: List<GuideChannel>,
    onPlay: (Int) -> Unit,
    onToggleFavorite: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // Opens fully expanded, skipping the half-height state. The list inside has a fixed 420 dp
    // height.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier.testTag("phone-live-guide"),
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
    ) {
        LazyColumn(Modifier.fillMaxWidth().height(420.dp)) {
            // The list is reordered on each recomposition, and no key is given, so rows are
            // tracked by position.
            items(orderGuideFavoritesFirst(channels)) { ch ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onPlay(ch.id) }
                        .padding(horizontal = 16.dp, vertical = 4.dp)
                        .testTag("phone-live-guide-row-${ch.id}"),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    AsyncImage(model = ch.logoUrl, contentDescription = null, modifier = Modifier.size(40.dp))
                    Column(Modifier.weight(1f)) {
                        Text(ch.name, style = MaterialTheme.typography.bodyLarge, color = KtimeBrand.bone, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Text(ch.category, style = MaterialTheme.typography.bodySmall, color = KtimeBrand.boneMute)
                    }
                    // The heart passes only the id. Its icon follows ch.isFavorite, so it changes
                    // once the model updates guideChannels.
                    IconButton(onClick = { onToggleFavorite(ch.id) }, modifier = Modifier.testTag("phone-live-guide-fav-${ch.id}")) {
                        Icon(
                            imageVector = if (ch.isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                            contentDescription = if (ch.isFavorite) "Remove from favorites" else "Add to favorites",
                            tint = KtimeBrand.saffron,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Pauses the stream when the screen stops (not in picture-in-picture) and, on coming back,
 * resumes at the live edge; after [RETUNE_AFTER_MS] away the channel is tuned again. [elapsed]
 * holds when the screen stopped.
 */
internal fun DisposableEffectScope.LiveTvPlayerEffect(
    owner: LifecycleOwner,
    activity: Activity?,
    player: ExoPlayer,
    model: LiveTvPlayerViewModel,
    elapsed: MutableLongState,
    uiState: State<LiveTvPlayerUiState>,
): DisposableEffectResult {
    // The observer reacts to ON_STOP and ON_START only. Other events are ignored.
    val observer = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                // isInPictureInPictureMode exists from API 24 (N) onward. In picture-in-picture
                // the stop is ignored and the stream keeps playing.
                val pip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    activity?.isInPictureInPictureMode == true
                if (!pip) {
                    // The stop time is recorded before pausing; ON_START acts only when this is
                    // non-zero.
                    elapsed.longValue = SystemClock.elapsedRealtime()
                    player.pause()
                }
            }
            // A start with no recorded stop does nothing, such as the first start or a start after
            // a picture-in-picture stop.
            Lifecycle.Event.ON_START -> if (elapsed.longValue > 0L) {
                // For example, a stop at 100000 and a start at 175000 give 75000 ms away, which is
                // at least 60000, so the channel is reloaded. A start at 130000 gives 30000 ms, so
                // the player seeks to the live edge.
                val away = SystemClock.elapsedRealtime() - elapsed.longValue
                elapsed.longValue = 0L
                // The channel id is read from the current state at event time. A value of 0 or
                // less means no channel is resolved, and the player just seeks.
                val channelId = uiState.value.currentChannelId
                if (away >= RETUNE_AFTER_MS && channelId > 0) {
                    model.loadChannel(channelId)
                } else {
                    player.seekToDefaultPosition()
                }
                // Playback resumes in both branches, since the stop paused it.
                player.play()
            }
            else -> Unit
        }
    }
    // The observer is handed with the owner to LifecycleObserverDisposable, which becomes the
    // effect's result.
    owner.lifecycle.addObserver(observer)
    return LifecycleObserverDisposable(owner, observer)
}

/**
 * Time away, in milliseconds of elapsedRealtime, after which coming back tunes the channel again
 * instead of seeking.
 */
private const val RETUNE_AFTER_MS = 60_000L
