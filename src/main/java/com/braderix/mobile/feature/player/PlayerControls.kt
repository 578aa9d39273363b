/*
 * Draws the phone video-player overlay from state and callbacks that the caller supplies, and
 * holds no state of its own. PlayerControlSurface builds the enter and exit animations and stacks
 * a dim layer, two gradient scrims and three regions inside one AnimatedVisibility: TopBar at the
 * top, CenterCluster in the middle and BottomBlock at the bottom. Taps on the region buttons go
 * back out through the callbacks. Most of them are wrapped so onInteraction fires first. Back,
 * seek-to and scrub preview pass through unwrapped, and BottomBlock hands onInteraction to the
 * scrubber separately.
 */
package com.braderix.mobile.feature.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.outlined.Forward10
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.LockOpen
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.material.icons.outlined.Replay10
import androidx.compose.material.icons.outlined.ScreenRotation
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Subtitles
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.braderix.mobile.ui.theme.KtimePhoneType
import com.braderix.tv.core.network.dto.StreamEpisode
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.core.ui.theme.v2.forDirection

/**
 * The phone player control surface. One composable paints the whole overlay.
 *
 * Layout: a top bar (back · title block · subtitles · settings · lock) over a soft top
 * scrim; a transport cluster (−10 · play/pause · +10) at rest centre; a bottom block
 * (scrubber · elapsed · episode-drawer / rotation / remaining) over a soft bottom scrim.
 * The overlay fades and slides on entry/exit, or switches at once when `instant` is set.
 */
@Composable
internal fun PlayerControlSurface(
    visible: Boolean,
    title: String,
    episode: StreamEpisode?,
    isPlaying: Boolean,
    isBuffering: Boolean,
    positionMs: Long,
    durationMs: Long,
    bufferedMs: Long,
    isTablet: Boolean,
    isLive: Boolean,
    isSeries: Boolean,
    subtitleActive: Boolean,
    locked: Boolean,
    showRemaining: Boolean,
    instant: Boolean,
    onBack: () -> Unit,
    onTogglePlay: () -> Unit,
    onSeekBy: (Long) -> Unit,
    onSeekTo: (Long) -> Unit,
    onScrubPreview: (Long?) -> Unit,
    onOpenSubtitleSheet: () -> Unit,
    onOpenSettingsSheet: () -> Unit,
    onToggleLock: () -> Unit,
    onOpenEpisodeDrawer: () -> Unit,
    onToggleRotation: () -> Unit,
    onToggleRemaining: () -> Unit,
    onInteraction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // ControlMetrics picks the sizes for the tablet or phone layout; here only CenterCluster reads
    // them, for its gap, seek targets and play target.
    val metrics = ControlMetrics.forTablet(isTablet)
    // Horizontal padding shared by the top bar and the bottom block, so both line up with the same
    // edge inset.
    val gutter = if (isTablet) 24.dp else 16.dp

    // With instant set, a zero-length fade makes the overlay appear on the next frame. Otherwise a
    // 250 ms fade runs together with an upward slide that starts one eighth of the content height
    // lower; for content 800 px tall, the slide starts 100 px down.
    val enter = if (instant) {
        fadeIn(animationSpec = tween(durationMillis = 0), initialAlpha = 0f)
    } else {
        fadeIn(animationSpec = tween(durationMillis = 250), initialAlpha = 0f) +
            slideInVertically(animationSpec = tween(durationMillis = 250)) { full -> full / 8 }
    }
    // Mirrors the enter transition: a zero-length fade when instant, else a 250 ms fade plus a
    // slide down by one eighth of the height.
    val exit = if (instant) {
        fadeOut(animationSpec = tween(durationMillis = 0), targetAlpha = 0f)
    } else {
        fadeOut(animationSpec = tween(durationMillis = 250), targetAlpha = 0f) +
            slideOutVertically(animationSpec = tween(durationMillis = 250)) { full -> full / 8 }
    }

    // AnimatedVisibility drops its content once the exit finishes, so while hidden none of the
    // buttons below can receive taps.
    AnimatedVisibility(visible = visible, enter = enter, exit = exit, modifier = modifier) {
        // Box children draw in order, so the 35% ink dim and the two scrims sit beneath the bars
        // declared after them.
        Box(modifier = Modifier.fillMaxSize().background(KtimeBrand.ink.copy(alpha = 0.35f))) {
            // Soft top scrim.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(96.dp)
                    .align(Alignment.TopCenter)
                    .background(Brush.verticalGradient(listOf(KtimeBrand.scrim, KtimeBrand.scrim.copy(alpha = 0f)))),
            )
            // Soft bottom scrim.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(140.dp)
                    .align(Alignment.BottomCenter)
                    .background(Brush.verticalGradient(listOf(KtimeBrand.scrim.copy(alpha = 0f), KtimeBrand.scrim))),
            )

            // onBack is passed as is, without the onInteraction wrapper the other top-bar actions
            // get. The status-bar insets keep the buttons clear of the system bar.
            TopBar(
                title = title,
                episode = episode,
                subtitleActive = subtitleActive,
                locked = locked,
                onBack = onBack,
                onOpenSubtitleSheet = { onInteraction(); onOpenSubtitleSheet() },
                onOpenSettingsSheet = { onInteraction(); onOpenSettingsSheet() },
                onToggleLock = { onInteraction(); onToggleLock() },
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .windowInsetsPadding(WindowInsets.statusBars)
                    .padding(horizontal = gutter, vertical = 8.dp),
            )

            // The cluster is centred on the full box, not placed between the bars. seekBy forwards
            // the signed millisecond delta the buttons supply.
            CenterCluster(
                isPlaying = isPlaying,
                isBuffering = isBuffering,
                metrics = metrics,
                onTogglePlay = { onInteraction(); onTogglePlay() },
                onSeekBy = { onInteraction(); onSeekBy(it) },
                modifier = Modifier.align(Alignment.Center),
            )

            // onSeekTo and onScrubPreview go straight to the scrubber unwrapped, and onInteraction
            // is passed separately so the scrubber can report touches itself. Navigation-bar
            // insets lift the block above the gesture or button bar.
            BottomBlock(
                positionMs = positionMs,
                durationMs = durationMs,
                bufferedMs = bufferedMs,
                isTablet = isTablet,
                isSeries = isSeries,
                showRemaining = showRemaining,
                gutter = gutter,
                onSeekTo = onSeekTo,
                onScrubPreview = onScrubPreview,
                onOpenEpisodeDrawer = { onInteraction(); onOpenEpisodeDrawer() },
                onToggleRotation = { onInteraction(); onToggleRotation() },
                onToggleRemaining = { onInteraction(); onToggleRemaining() },
                onInteraction = onInteraction,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .windowInsetsPadding(WindowInsets.navigationBars),
            )
        }
    }
}

/**
 * Lays out one row: the back button, a title column that takes all spare width, then the subtitle,
 * settings and lock buttons pinned to the right edge. Every button is 48 dp square.
 */
@Composable
private fun TopBar(
    title: String,
    episode: StreamEpisode?,
    subtitleActive: Boolean,
    locked: Boolean,
    onBack: () -> Unit,
    onOpenSubtitleSheet: () -> Unit,
    onOpenSettingsSheet: () -> Unit,
    onToggleLock: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack, modifier = Modifier.size(48.dp).testTag("phone-player-back")) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = KtimeBrand.bone,
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
        // The weight of 1 lets a long title shrink to one line instead of pushing the right-hand
        // icons off screen.
        Column(modifier = Modifier.weight(1f).testTag("phone-player-title")) {
            // A blank title is left out entirely, so an episode-only header shows just the episode
            // line.
            if (title.isNotBlank()) {
                Text(
                    text = title,
                    color = KtimeBrand.bone,
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 1,
                )
            }
            // A missing season or episode number falls back to 1. For season 2 with a null episode
            // number and the name "Pilot", the label reads "S2·E1 · Pilot". A blank name drops the
            // separator, giving "S2·E1".
            if (episode != null) {
                val s = episode.season ?: 1
                val e = episode.episode ?: 1
                val name = episode.episodeName.ifBlank { "" }
                val label = "S$s·E$e" + if (name.isNotBlank()) " · $name" else ""
                Text(
                    text = label,
                    color = KtimeBrand.boneMute,
                    maxLines = 1,
                    style = KtimePhoneType.mono.forDirection(LayoutDirection.Rtl),
                )
            }
        }
        IconButton(
            onClick = onOpenSubtitleSheet,
            modifier = Modifier.size(48.dp).testTag("phone-player-subtitles-btn"),
        ) {
            // Saffron marks that a subtitle track is active; the tap opens the sheet either way.
            Icon(
                imageVector = Icons.Outlined.Subtitles,
                contentDescription = "Subtitles and audio",
                tint = if (subtitleActive) KtimeBrand.saffron else KtimeBrand.bone,
            )
        }
        IconButton(
            onClick = onOpenSettingsSheet,
            modifier = Modifier.size(48.dp).testTag("phone-player-settings-btn"),
        ) {
            Icon(Icons.Outlined.Settings, contentDescription = "Playback settings", tint = KtimeBrand.bone)
        }
        // The icon, description and tint all switch on locked. The description names the action a
        // tap will perform, not the current state.
        IconButton(onClick = onToggleLock, modifier = Modifier.size(48.dp).testTag("phone-player-lock")) {
            Icon(
                imageVector = if (locked) Icons.Outlined.Lock else Icons.Outlined.LockOpen,
                contentDescription = if (locked) "Unlock controls" else "Lock controls",
                tint = if (locked) KtimeBrand.saffron else KtimeBrand.bone,
            )
        }
    }
}

/**
 * Lays out a centred row of rewind, play/pause and forward, spaced by metrics.clusterGap. The seek
 * buttons always send a fixed ±10,000 ms delta.
 */
@Composable
private fun CenterCluster(
    isPlaying: Boolean,
    isBuffering: Boolean,
    metrics: ControlMetrics,
    onTogglePlay: () -> Unit,
    onSeekBy: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(metrics.clusterGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The negative delta asks the caller to move back 10 seconds; any clamping at zero is up
        // to the caller.
        IconButton(
            onClick = { onSeekBy(-10_000L) },
            modifier = Modifier.size(metrics.seekTarget).testTag("phone-player-rew10"),
        ) {
            Icon(
                imageVector = Icons.Outlined.Replay10,
                contentDescription = "Rewind 10 seconds",
                tint = KtimeBrand.bone,
                modifier = Modifier.size(metrics.seekSize),
            )
        }

        // The fixed-size slot keeps the seek buttons in place when the play button is swapped for
        // the smaller 48 dp spinner.
        Box(
            modifier = Modifier.size(metrics.playTarget),
            contentAlignment = Alignment.Center,
        ) {
            // While buffering, the spinner replaces the play/pause button, so play cannot be
            // toggled until buffering ends.
            if (isBuffering) {
                CircularProgressIndicator(
                    modifier = Modifier.size(48.dp).testTag("phone-player-buffering"),
                    color = KtimeBrand.saffron,
                )
            } else {
                IconButton(
                    onClick = onTogglePlay,
                    modifier = Modifier.size(metrics.playTarget).testTag("phone-player-play-pause"),
                ) {
                    Icon(
                        imageVector = if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                        contentDescription = if (isPlaying) "Pause" else "Play",
                        tint = KtimeBrand.bone,
                        modifier = Modifier.size(metrics.playSize),
                    )
                }
            }
        }

        IconButton(
            onClick = { onSeekBy(10_000L) },
            modifier = Modifier.size(metrics.seekTarget).testTag("phone-player-ffw10"),
        ) {
            Icon(
                imageVector = Icons.Outlined.Forward10,
                contentDescription = "Forward 10 seconds",
                tint = KtimeBrand.bone,
                modifier = Modifier.size(metrics.seekSize),
            )
        }
    }
}

/**
 * Stacks the scrubber over a row holding elapsed time, optional episode and rotation buttons, and
 * the total or remaining readout. On tablets the whole block is capped at 840 dp wide.
 */
@Composable
private fun BottomBlock(
    positionMs: Long,
    durationMs: Long,
    bufferedMs: Long,
    isTablet: Boolean,
    isSeries: Boolean,
    showRemaining: Boolean,
    gutter: Dp,
    onSeekTo: (Long) -> Unit,
    onScrubPreview: (Long?) -> Unit,
    onOpenEpisodeDrawer: () -> Unit,
    onToggleRotation: () -> Unit,
    onToggleRemaining: () -> Unit,
    onInteraction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // widthIn comes before fillMaxWidth, so on a tablet the fill stops at 840 dp, and the
    // BottomCenter alignment in the parent centres the capped block.
    Column(
        modifier = modifier
            .then(if (isTablet) Modifier.widthIn(max = 840.dp) else Modifier)
            .fillMaxWidth()
            .padding(horizontal = gutter, vertical = 12.dp),
    ) {
        // expanded follows isTablet. The scrubber gets the raw onSeekTo and preview callbacks plus
        // onInteraction, so it decides itself when a drag counts as interaction.
        PlayerScrubber(
            positionMs = positionMs,
            durationMs = durationMs,
            bufferedMs = bufferedMs,
            expanded = isTablet,
            onSeekTo = onSeekTo,
            onPreviewSeek = onScrubPreview,
            onInteraction = onInteraction,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = formatTime(positionMs),
                color = KtimeBrand.bone,
                style = KtimePhoneType.mono,
                modifier = Modifier.testTag("phone-player-time-elapsed"),
            )
            // The weighted spacer pushes the buttons and the total time to the right edge,
            // whatever the width of the elapsed text.
            Spacer(modifier = Modifier.weight(1f))
            // The episode drawer button exists only for series, so on other content the rotation
            // button moves up next to the spacer.
            if (isSeries) {
                IconButton(
                    onClick = onOpenEpisodeDrawer,
                    modifier = Modifier.size(48.dp).testTag("phone-player-episodes-btn"),
                ) {
                    Icon(Icons.Outlined.Menu, contentDescription = "Episodes", tint = KtimeBrand.bone)
                }
            }
            // The rotation button is always shown. Its callback already runs onInteraction before
            // onToggleRotation.
            IconButton(
                onClick = onToggleRotation,
                modifier = Modifier.size(48.dp).testTag("phone-player-rotate"),
            ) {
                Icon(Icons.Outlined.ScreenRotation, contentDescription = "Rotate", tint = KtimeBrand.bone)
            }
            Spacer(modifier = Modifier.width(8.dp))
            // The total duration doubles as the remaining-time readout: tap toggles it.
            Text(
                text = if (showRemaining && durationMs > 0L) "-" + formatTime(durationMs - positionMs) else formatTime(durationMs),
                color = KtimeBrand.boneMute,
                style = KtimePhoneType.mono,
                textAlign = TextAlign.End,
                modifier = Modifier
                    .testTag("phone-player-time-total")
                    .clickable { onToggleRemaining() }
                    .semantics { contentDescription = "Toggle total or remaining time" },
            )
        }
    }
}
