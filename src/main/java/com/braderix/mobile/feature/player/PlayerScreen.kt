/*
 * Builds one ExoPlayer for the screen's lifetime, asks the view model to load the stream, and
 * loads the resulting URL or episode playlist into the player. The view model's uiState drives
 * everything: streamUrl and allEpisodes decide what is loaded, and currentEpisode decides which
 * playlist index plays. Listeners, lifecycle observers and window changes are added in
 * DisposableEffects and removed when those effects are disposed. Progress goes through
 * saveCurrentProgress every 30 seconds while playing, on stop outside picture-in-picture, before
 * an episode change, and once more on dispose. A 500 ms poll copies the player's position into
 * state for PlayerOverlayHost.
 */
package com.braderix.mobile.feature.player

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.core.network.dto.QualityOption
import com.braderix.tv.core.network.dto.StreamEpisode
import com.braderix.tv.feature.player.PlayerViewModel
import com.braderix.tv.feature.player.buildMediaItems
import kotlinx.coroutines.delay

// Reports the watched position; the current episode of the view model wins over the resolved id.
internal fun saveCurrentProgress(
    exoPlayer: ExoPlayer,
    viewModel: PlayerViewModel,
    resolvedEpisodeId: Int?,
    id: Int,
    src: String,
) {
    // Skips reporting while the duration is unknown or not positive, which is the case before the
    // media is prepared.
    val duration = exoPlayer.duration
    if (duration <= 0L || duration == C.TIME_UNSET) return
    // Integer division truncates, so 90_999 ms becomes 90 s.
    val durationSec = (duration / 1000).toInt()
    val positionSec = (exoPlayer.currentPosition / 1000).toInt()
    // Nothing is saved under one second watched or for a duration of 86_400 s (24 hours) or more.
    if (positionSec <= 0 || durationSec <= 0 || durationSec >= 86_400) return
    // Encodes the episode as season * 1000 + episode, with a missing part taken as 1: season 2,
    // episode 5 gives 2005, and no season with episode 3 gives 1003. With no current episode it
    // falls back to resolvedEpisodeId, which may be null.
    val resolved = viewModel.uiState.value.currentEpisode?.let {
        (it.season ?: 1) * 1000 + (it.episode ?: 1)
    } ?: resolvedEpisodeId
    viewModel.updateProgress(id, resolved, positionSec, durationSec, src)
}

@Composable
fun PlayerScreen(
    contentId: Int,
    source: String,
    episodeId: Int,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: PlayerViewModel = hiltViewModel(),
) {
    val state by model.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // This is null when the context is not an Activity, and then the orientation, window and
    // picture-in-picture steps do nothing.
    val activity = remember(context) { context as? Activity }
    // An episodeId of zero or less becomes null, so the loads and saves get no episode.
    val episodeIdOrNull = remember(episodeId) { episodeId.takeIf { it > 0 } }
    val preferences = remember { UserPreferences(context) }

    // These hold snapshots that the poll loop below writes. Keeping them as state lets the overlay
    // recompose on each tick.
    val positionMs = remember { mutableLongStateOf(0L) }
    val durationMs = remember { mutableLongStateOf(0L) }
    val bufferedMs = remember { mutableLongStateOf(0L) }
    val isPlaying = remember { mutableStateOf(false) }

    // The same selector goes into both the player builder and the quality collector, so it is
    // remembered separately.
    val trackSelector = remember { DefaultTrackSelector(context) }
    // The player is remembered without keys, so it is built once per composition and is only
    // released by the dispose effect at the end.
    val player = remember {
        val renderersFactory = DefaultRenderersFactory(context)
            .setEnableDecoderFallback(true)
        // Playback starts once 1.5 s is buffered, or 5 s after a rebuffer, and buffering targets
        // 60 to 120 s ahead.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                /* minBufferMs = */ 60_000,
                /* maxBufferMs = */ 120_000,
                /* bufferForPlaybackMs = */ 1_500,
                /* bufferForPlaybackAfterRebufferMs = */ 5_000,
            )
            .build()
        val httpFactory = DefaultHttpDataSource.Factory()
            .setConnectTimeoutMs(30_000)
            .setReadTimeoutMs(30_000)
            .setAllowCrossProtocolRedirects(true)
        val dataSourceFactory = DefaultDataSource.Factory(context, httpFactory)
        val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
            .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(6))
        val audioAttrs = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()
        ExoPlayer.Builder(context)
            .setRenderersFactory(renderersFactory)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .setMediaSourceFactory(mediaSourceFactory)
            .setAudioAttributes(audioAttrs, /* handleAudioFocus = */ true)
            .build()
            .apply {
                // Playback begins as soon as prepare() reaches the ready state, with no separate
                // play() call.
                playWhenReady = true
                // Exact seeking for accurate skip / scrubber.
                setSeekParameters(SeekParameters.EXACT)
            }
    }

    LaunchedEffect(player) {
        // Collects the preferred-quality flow for as long as the player exists, handing each value
        // to a collector that holds the track selector.
        preferences.preferredQualityFlow.collect(PlayerScreenBitrateCollector(trackSelector))
    }
    LaunchedEffect(contentId, source, episodeIdOrNull) {
        // Reloads whenever the arguments change, with no resume position passed.
        model.loadStream(contentId, source, episodeIdOrNull, null)
    }

    LaunchedEffect(state.error) {
        // Keyed on the error, so the player is stopped each time a new non-null error arrives.
        if (state.error != null) runCatching { player.stop() }
    }

    val allEpisodes = state.allEpisodes
    val streamUrl = state.streamUrl
    // Keyed on the episode count rather than the list, so a replaced list of the same size does
    // not rebuild the playlist. A new streamUrl does rebuild it. The resume position is read when
    // the effect starts.
    LaunchedEffect(allEpisodes.size, streamUrl, contentId) {
        val resumeMs = state.resumePositionSeconds * 1000L
        if (allEpisodes.isEmpty()) {
            val url = streamUrl ?: return@LaunchedEffect
            val lower = url.lowercase()
            val builder = MediaItem.Builder().setUri(url)
            when {
                // The query-string checks catch URLs where .m3u8 is followed by a query, which
                // plain endsWith misses. Other URLs get no MIME type set.
                lower.endsWith(".m3u8") || lower.contains(".m3u8?") || lower.contains(".m3u8&") ->
                    builder.setMimeType("application/x-mpegURL")
                lower.endsWith(".mpd") || lower.contains(".mpd?") -> builder.setMimeType("application/dash+xml")
            }
            val item = builder.build()
            // HLS streams get a few retries while the URL is unchanged and the player failed.
            var autoRetry = if (".m3u8" in lower) 3 else 0
            runCatching { player.clearMediaItems() }
            player.setMediaItem(item, resumeMs)
            player.prepare()
            awaitPlayerReadyOrEnded(player)
            // Retrying stops once the view model holds a different URL, the player has no error,
            // or the retries run out. Each retry waits 2 s and reloads at the same resume
            // position.
            while (
                state.streamUrl == url &&
                player.playerError != null &&
                autoRetry > 0
            ) {
                autoRetry--
                delay(2_000L)
                runCatching { player.clearMediaItems() }
                player.setMediaItem(item, resumeMs)
                player.prepare()
                awaitPlayerReadyOrEnded(player)
            }
            // Loading is cleared whether or not the retries ended in success.
            model.setLoading(false)
            return@LaunchedEffect
        }
        val baseUrl = "https://media-api.example".trimEnd('/')
        // A mutable copy is made so that the start item can be replaced below.
        val items = buildMediaItems(allEpisodes, baseUrl, contentId).toMutableList()
        if (items.isEmpty()) return@LaunchedEffect
        val currentEpisode = state.currentEpisode ?: allEpisodes.firstOrNull()
        val startIndex = currentEpisode?.let {
            // indexOf returns -1 for an episode not in the list, and this is coerced to 0, the
            // first item.
            allEpisodes.indexOf(it).coerceAtLeast(0)
        } ?: 0
        // The current episode plays the URL in state, so a picked quality is the one loaded.
        streamUrl?.let { items[startIndex] = items[startIndex].buildUpon().setUri(it).build() }
        // The retry decision uses the current episode's first quality URL, not streamUrl.
        val playlistUrl = currentEpisode?.qualities?.firstOrNull()?.url
        var autoRetry =
            if (playlistUrl?.lowercase()?.contains(".m3u8") == true) 3 else 0
        runCatching { player.clearMediaItems() }
        // The resume position applies only to the start item, and the other episodes start from 0.
        player.setMediaItems(items, startIndex, resumeMs)
        player.prepare()
        awaitPlayerReadyOrEnded(player)
        while (
            state.streamUrl == streamUrl &&
            player.playerError != null &&
            autoRetry > 0
        ) {
            autoRetry--
            delay(2_000L)
            runCatching { player.clearMediaItems() }
            player.setMediaItems(items, startIndex, resumeMs)
            player.prepare()
            awaitPlayerReadyOrEnded(player)
        }
        model.setLoading(false)
    }

    DisposableEffect(player, activity) {
        val l = PlayerScreenWindowListener(activity)
        player.addListener(l)
        onDispose { player.removeListener(l) }
    }

    // The first save comes 30 s after start and then every 30 s. Paused stretches are skipped
    // because only a playing player is saved.
    LaunchedEffect(player) {
        delay(30_000L)
        while (true) {
            if (player.isPlaying) {
                saveCurrentProgress(player, model, episodeIdOrNull, contentId, source)
            }
            delay(30_000L)
        }
    }

    DisposableEffect(player) {
        // The arguments are captured when the listener is made, and the effect is keyed only on
        // the player, so later argument changes do not reach it.
        val l = PlayerScreenSaveListener(player, model, episodeIdOrNull, contentId, source)
        player.addListener(l)
        onDispose { player.removeListener(l) }
    }

    DisposableEffect(player) {
        val l = PlayerScreenTrackListener(model, player, episodeIdOrNull, contentId, source)
        player.addListener(l)
        onDispose { player.removeListener(l) }
    }
    // The initial value is used until the preferences flow emits.
    val preferredAudioLang by preferences.audioLangFlow.collectAsStateWithLifecycle(initialValue = "fa")
    DisposableEffect(player) {
        // The lambda reads the delegated state on each call, so the listener sees the latest
        // language without being added again.
        val l = installTrackReapplyListener(player) { preferredAudioLang }
        onDispose { player.removeListener(l) }
    }

    val currentEpisode = state.currentEpisode
    LaunchedEffect(
        currentEpisode?.season,
        currentEpisode?.episode,
    ) {
        // When the view model changes episode while a playlist is loaded, this jumps to the
        // matching index at position 0. The item-count check avoids seeking before any playlist
        // exists.
        if (allEpisodes.isNotEmpty() && currentEpisode != null && player.mediaItemCount != 0) {
            // An episode missing from the list gives index -1, which becomes 0.
            val idx = allEpisodes.indexOf(currentEpisode).coerceAtLeast(0)
            if (idx != player.currentMediaItemIndex) {
                player.seekTo(idx, 0L)
            }
        }
    }

    LaunchedEffect(player) {
        while (true) {
            // Negative values are clamped to 0, and an unset duration shows as 0, so the overlay
            // never gets negative times.
            positionMs.longValue = player.currentPosition.coerceAtLeast(0L)
            durationMs.longValue = player.duration.takeIf { it != C.TIME_UNSET }?.coerceAtLeast(0L) ?: 0L
            bufferedMs.longValue = player.bufferedPosition.coerceAtLeast(0L)
            isPlaying.value = player.isPlaying
            delay(500L)
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val o = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) {
                // isInPictureInPictureMode only exists from API 24. In picture-in-picture mode
                // playback continues on stop, and nothing is saved or paused.
                val pip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    activity?.isInPictureInPictureMode == true
                if (!pip) {
                    saveCurrentProgress(player, model, episodeIdOrNull, contentId, source)
                    if (player.isPlaying) player.pause()
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(o)
        onDispose { lifecycleOwner.lifecycle.removeObserver(o) }
    }

    DisposableEffect(activity) {
        // Sensor orientation lets the screen rotate freely while shown. On dispose the activity
        // goes back to unspecified.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        onDispose {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Re-runs on each rotation, and the previous run's dispose shows the bars before a landscape
    // run hides them again.
    DisposableEffect(activity, isLandscape) {
        val window = activity?.window
        if (window != null) {
            // Content is drawn behind the system bars in both orientations.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            if (isLandscape) {
                // Immersive fullscreen for landscape: hide status + navigation
                // bars and let the user swipe an edge inward to reveal them
                // transiently.
                controller.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                controller.hide(WindowInsetsCompat.Type.systemBars())
            } else {
                controller.show(WindowInsetsCompat.Type.systemBars())
            }
        }
        onDispose {
            activity?.window?.let {
                WindowInsetsControllerCompat(it, it.decorView).show(WindowInsetsCompat.Type.systemBars())
            }
        }
    }

    // Saves once more when the screen leaves composition, e.g. on back navigation, then releases
    // the player.
    DisposableEffect(Unit) {
        PlayerScreenReleaseDispose(player, model, episodeIdOrNull, contentId, source)
    }

    val onSaveProgressAction = {
        saveCurrentProgress(player, model, episodeIdOrNull, contentId, source)
    }
    val onEpisodeSelectedAction = { episode: StreamEpisode ->
        model.playEpisode(contentId, episode, source)
    }
    // Saves the outgoing episode before switching, while onSelectEpisode switches without saving.
    val onEpisodeChangedAction = { episode: StreamEpisode ->
        saveCurrentProgress(player, model, episodeIdOrNull, contentId, source)
        model.playEpisode(contentId, episode, source)
    }
    val onQualitySwitchAction = { option: QualityOption, position: Int ->
        model.switchQuality(option, position / 1000)
    }
    // Reloads the same episode, using the same season * 1000 + episode encoding as
    // saveCurrentProgress, and passes the position in seconds as the resume point.
    val onQualityReloadAction = { position: Int ->
        val current = model.uiState.value.currentEpisode?.let {
            (it.season ?: 1) * 1000 + (it.episode ?: 1)
        } ?: episodeIdOrNull
        model.loadStream(contentId, source, current, position / 1000)
    }
    val onRetryLoadAction = {
        runCatching { player.clearMediaItems() }
        val current = model.uiState.value.currentEpisode?.let {
            (it.season ?: 1) * 1000 + (it.episode ?: 1)
        } ?: episodeIdOrNull
        model.loadStream(contentId, source, current, null)
    }
    val onCheckOverlayAdAction = { model.checkOverlayAd(contentId) }
    val onTrackAdEventAction = { adId: Int, event: String ->
        model.trackAdEvent(adId, event, contentId)
    }
    val onDismissAdAction = { model.dismissAd() }

    // The long values are read here, so the whole screen recomposes on each 500 ms poll tick.
    PlayerOverlayHost(
        player = player,
        uiState = state,
        prefs = preferences,
        contentId = contentId,
        source = source,
        episodeId = episodeIdOrNull,
        isLandscape = isLandscape,
        positionMs = positionMs.longValue,
        durationMs = durationMs.longValue,
        bufferedPositionMs = bufferedMs.longValue,
        isPlaying = isPlaying.value,
        onBack = onBack,
        onSaveProgress = onSaveProgressAction,
        onSelectEpisode = onEpisodeSelectedAction,
        onPlayEpisode = onEpisodeChangedAction,
        onSwitchQuality = onQualitySwitchAction,
        onRemint = onQualityReloadAction,
        onRetry = onRetryLoadAction,
        onCheckOverlayAd = onCheckOverlayAdAction,
        onTrackAd = onTrackAdEventAction,
        onDismissAd = onDismissAdAction,
        modifier = modifier.testTag("phone-player-root"),
    )
}
