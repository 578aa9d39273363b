/*
 * Compose building blocks for the phone player's overlays: an episode picker, its episode rows, an
 * up-next card and several small HUD pills. EpisodeDrawer picks a container, either a right side
 * panel over a scrim or a modal bottom sheet, and hands the same arguments to
 * EpisodeDrawerContent. That content groups episodes by season, filters the list to the chosen
 * season and scrolls to the playing episode. It then draws an EpisodeRow for each entry, passing
 * saved progress looked up through epKey and, for the playing entry only, a live fraction. The
 * remaining composables hold no state of their own; the caller supplies visibility and values, and
 * their fades last 150ms, or 0ms when reduceMotion is set.
 */
package com.braderix.mobile.feature.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderix.mobile.ui.theme.KtimePhoneType
import com.braderix.tv.core.network.dto.EpisodeProgress
import com.braderix.tv.core.network.dto.StreamEpisode
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.core.ui.theme.v2.forDirection

/**
 * Packs season and episode into one map key as season * 1000 + episode, treating null as 1; for
 * example S2E5 gives 2005 and a null season with episode 3 gives 1003. Keys stay distinct only
 * while episode numbers are below 1000, since S1E1000 and S2E0 both give 2000.
 */
fun epKey(season: Int?, episode: Int?): Int = (season ?: 1) * 1000 + (episode ?: 1)

/**
 * The episode picker: a full-height right side sheet, or a modal bottom sheet
 * when the side sheet isn't used.
 */
@Composable
internal fun EpisodeDrawer(
    visible: Boolean,
    episodes: List<StreamEpisode>,
    current: StreamEpisode?,
    episodeProgress: Map<Int, EpisodeProgress>,
    livePositionMs: Long,
    liveDurationMs: Long,
    useSideSheet: Boolean,
    isExpanded: Boolean,
    onSelect: (StreamEpisode) -> Unit,
    onDismiss: () -> Unit,
) {
    // Returning early removes the whole drawer from composition, so the sheet state, the chosen
    // season and the scroll position are created fresh each time it is shown again.
    if (!visible) return
    if (useSideSheet) {
        // The side panel is 400dp wide on expanded layouts and 360dp otherwise.
        val width = if (isExpanded) 400.dp else 360.dp
        Box(Modifier.fillMaxSize()) {
            // Full-screen scrim drawn beneath the panel; a tap on it calls onDismiss.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(KtimeBrand.scrim)
                    .clickable(onClick = onDismiss),
            )
            AnimatedVisibility(
                visible = true,
                modifier = Modifier.align(Alignment.CenterEnd),
                enter = slideInHorizontally(tween(350)) { it },
                exit = slideOutHorizontally(tween(350)) { it },
            ) {
                // The panel takes the full height at a fixed width, and it carries the same test
                // tag as the bottom sheet so tests find the picker in either form.
                Box(
                    Modifier
                        .fillMaxHeight()
                        .width(width)
                        .background(MaterialTheme.colorScheme.surfaceContainerHigh)
                        .testTag("phone-player-episode-sheet"),
                ) {
                    EpisodeDrawerContent(
                        episodes, current, episodeProgress, livePositionMs, liveDurationMs, onSelect, onDismiss,
                    )
                }
            }
        }
    } else {
        // Skipping the partially expanded state makes the sheet open straight to full expansion.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // On expanded layouts the sheet is capped at 640dp wide; otherwise its width is left
        // unspecified.
        ModalBottomSheet(
            onDismissRequest = onDismiss,
            modifier = Modifier.testTag("phone-player-episode-sheet"),
            sheetState = sheetState,
            sheetMaxWidth = if (isExpanded) 640.dp else Dp.Unspecified,
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        ) {
            // Gives the content a fixed 420dp height, which bounds the fillMaxSize column and list
            // inside it.
            Box(Modifier.fillMaxWidth().height(420.dp)) {
                EpisodeDrawerContent(
                    episodes, current, episodeProgress, livePositionMs, liveDurationMs, onSelect, onDismiss,
                )
            }
        }
    }
}

/**
 * Shared body of both drawer forms. It derives the season list, keeps the selected season as local
 * state, filters the episodes to that season and keeps the list scrolled to the playing episode.
 */
@Composable
private fun EpisodeDrawerContent(
    episodes: List<StreamEpisode>,
    current: StreamEpisode?,
    progress: Map<Int, EpisodeProgress>,
    livePositionMs: Long,
    liveDurationMs: Long,
    onPick: (StreamEpisode) -> Unit,
    onDismiss: () -> Unit,
) {
    // Distinct, ascending, non-null seasons; for example seasons [2, 1, 2, null] give [1, 2].
    val seasons = remember(episodes) { episodes.mapNotNull { it.season }.distinct().sorted() }
    // Re-created whenever current changes, so a chip the user picked lasts only until another
    // episode starts playing. It starts at current's season, else the lowest season, else 1.
    val activeSeason = remember(current) { mutableStateOf(current?.season ?: seasons.firstOrNull() ?: 1) }
    val visible = remember(episodes, activeSeason.value, seasons) {
        // Filtering happens only with two or more seasons. With zero or one season every episode
        // is listed, including null-season ones; with more, null-season episodes match no chip and
        // are not listed.
        if (seasons.size > 1) episodes.filter { it.season == activeSeason.value } else episodes
    }
    val listState = rememberLazyListState()
    // Runs again when current changes or the visible list changes, as it does after a season
    // switch. An index of -1 means the playing episode is not in this season, and then the list is
    // not scrolled.
    LaunchedEffect(current, visible) {
        val idx = visible.indexOfFirst { it.season == current?.season && it.episode == current?.episode }
        if (idx >= 0) listState.scrollToItem(idx.coerceAtLeast(0))
    }
    Column(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "Episodes",
                modifier = Modifier.weight(1f),
                color = KtimeBrand.bone,
                style = MaterialTheme.typography.titleMedium,
            )
            // 48dp gives the close icon a full-size touch target.
            IconButton(onClick = onDismiss, modifier = Modifier.size(48.dp)) {
                Icon(Icons.Default.Close, contentDescription = "Close")
            }
        }
        // The chips are shown only when there are two or more seasons, which matches the case
        // where the list is filtered.
        if (seasons.size > 1) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Tapping a chip writes activeSeason, which recomputes visible and so relaunches
                // the scroll effect.
                seasons.forEach { s ->
                    FilterChip(
                        selected = s == activeSeason.value,
                        onClick = { activeSeason.value = s },
                        label = { Text("Season $s") },
                        modifier = Modifier.testTag("phone-player-season-chip-$s"),
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = KtimeBrand.saffron,
                            selectedLabelColor = KtimeBrand.ink,
                        ),
                    )
                }
            }
        }
        LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
            // The list index is appended to the key so duplicate season/episode pairs still get
            // unique keys; for example two S1E2 entries at indices 3 and 4 become "1002#3" and
            // "1002#4".
            itemsIndexed(visible, key = { i, ep -> "${epKey(ep.season, ep.episode)}#$i" }) { _, ep ->
                val key = epKey(ep.season, ep.episode)
                // The playing episode is matched by season and episode numbers rather than by
                // object identity; every other row gets null.
                val livePos = if (current?.season == ep.season && current?.episode == ep.episode) {
                    livePositionMs
                } else {
                    null
                }
                val liveDur = if (current?.season == ep.season && current?.episode == ep.episode) {
                    liveDurationMs
                } else {
                    null
                }
                // Yields null unless this row is the playing episode and the live duration is
                // positive; for example 30000ms of 120000ms gives 0.25. A null result makes
                // EpisodeRow fall back to saved progress.
                val frac = (livePos?.toFloat() ?: 0f).let { p -> liveDur?.takeIf { it > 0 }?.let { p / it }?.coerceIn(0f, 1f) }
                // Saved progress is looked up with epKey, so the map passed in must be keyed by
                // the same scheme.
                EpisodeRow(
                    episode = ep,
                    isCurrent = current?.season == ep.season && current?.episode == ep.episode,
                    progress = progress[key],
                    progressFraction = frac,
                    onClick = { onPick(ep) },
                )
            }
        }
    }
}

/**
 * One 64dp episode line: a leading check mark or episode number, the title, a 3dp progress bar and
 * a 1dp divider. A tap anywhere in it calls onClick.
 */
@Composable
fun EpisodeRow(
    episode: StreamEpisode,
    isCurrent: Boolean,
    progress: EpisodeProgress?,
    progressFraction: Float?,
    onClick: () -> Unit,
) {
    // Null numbers show as 1, matching how epKey treats them, so labels and test tags agree with
    // epKey.
    val ep = episode.episode ?: 1
    val season = episode.season ?: 1
    // A blank episode name falls back to "Episode N".
    val title = episode.episodeName.ifBlank { "Episode $ep" }
    // Only an explicit completed == true counts as watched; null progress counts as unwatched.
    val watched = progress?.completed == true
    // A live fraction wins if there is one. Otherwise saved position is divided by duration and
    // clamped, for example 600s of 1200s gives 0.5; a zero duration or missing progress gives 0.
    val fraction = progressFraction
        ?: progress?.let { p -> if (p.durationSeconds > 0) (p.positionSeconds.toFloat() / p.durationSeconds).coerceIn(0f, 1f) else 0f }
        ?: 0f
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .clickable(onClick = onClick)
            .testTag("phone-player-episode-row-$season-$ep"),
    ) {
        // weight(1f) gives this row what is left of the 64dp after the 3dp bar and the 1dp
        // divider, which is 60dp.
        Row(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(modifier = Modifier.width(40.dp), contentAlignment = Alignment.Center) {
                // Watched episodes show a check mark in place of the episode number.
                if (watched) {
                    Icon(
                        imageVector = Icons.Filled.CheckCircle,
                        contentDescription = "Watched",
                        modifier = Modifier.size(16.dp),
                        tint = KtimeBrand.saffron,
                    )
                } else {
                    Text(
                        text = "E$ep",
                        color = if (isCurrent) KtimeBrand.saffronHi else KtimeBrand.boneMute,
                        style = KtimePhoneType.mono,
                    )
                }
            }
            Spacer(Modifier.width(8.dp))
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = if (isCurrent) KtimeBrand.bone else KtimeBrand.boneMute,
                style = MaterialTheme.typography.titleSmall.forDirection(LayoutDirection.Ltr),
                maxLines = 1,
            )
        }
        // The bar is hidden for watched or unstarted episodes; the 3dp spacer keeps every row the
        // same height.
        if (!watched && fraction > 0f) {
            Box(
                Modifier
                    .fillMaxWidth(fraction)
                    .height(3.dp)
                    .background(KtimeBrand.saffron),
            )
        } else {
            Spacer(Modifier.height(3.dp))
        }
        // Divider between rows.
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(MaterialTheme.colorScheme.outlineVariant),
        )
    }
}

/**
 * Up-next card with a play-now countdown button and a dismiss button.
 */
@Composable
internal fun NextEpisodeCard(
    nextEpisode: StreamEpisode,
    secondsLeft: Int,
    progress: Float,
    useSideSheet: Boolean,
    isExpanded: Boolean,
    onPlayNow: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Null numbers show as 1, the same as in EpisodeRow and epKey.
    val season = nextEpisode.season ?: 1
    val ep = nextEpisode.episode ?: 1
    val title = nextEpisode.episodeName.ifBlank { "Episode $ep" }
    Box(
        modifier = modifier
            .then(
                when {
                    // The card matches the drawer's side-panel sizing when a side sheet is used
                    // and spans the full width otherwise.
                    isExpanded && useSideSheet -> Modifier.width(400.dp)
                    useSideSheet -> Modifier.width(340.dp)
                    else -> Modifier.fillMaxWidth()
                },
            )
            .clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.surfaceContainerHigh)
            .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(16.dp))
            .padding(16.dp)
            .testTag("phone-player-nextep"),
    ) {
        // Header with season and episode, then the title, then the play and dismiss controls.
        Column {
            Text(
                text = "UP NEXT · S$season·E$ep",
                color = KtimeBrand.saffron,
                style = KtimePhoneType.mono,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = title,
                color = KtimeBrand.bone,
                style = MaterialTheme.typography.titleSmall.forDirection(LayoutDirection.Ltr),
                maxLines = 1,
            )
            Spacer(Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // 44dp tall, fills the row; the button's full width is also the tap target.
                Box(Modifier.weight(1f)) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(44.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(KtimeBrand.saffronLo)
                            .clickable(onClick = onPlayNow)
                            .testTag("phone-player-nextep-play"),
                    ) {
                        // Countdown track: a saffron fill whose width follows progress.
                        Box(
                            Modifier
                                .fillMaxWidth(progress.coerceIn(0f, 1f))
                                .fillMaxHeight()
                                .background(KtimeBrand.saffron),
                        )
                        // The label shows secondsLeft exactly as passed, and the fill width comes
                        // from progress. The two are separate parameters, so the caller keeps them
                        // in step.
                        Text(
                            text = "Play now · ${secondsLeft}s",
                            modifier = Modifier.align(Alignment.Center),
                            color = KtimeBrand.ink,
                            style = MaterialTheme.typography.labelLarge,
                        )
                    }
                }
                Spacer(Modifier.width(8.dp))
                // Dismiss has its own 48dp target beside the play button.
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .size(48.dp)
                        .testTag("phone-player-nextep-dismiss"),
                ) {
                    Icon(Icons.Default.Close, contentDescription = "Dismiss")
                }
            }
        }
    }
}

/**
 * Skip pill. Positioned by the caller; appears/disappears with a 150ms
 * opacity fade, instant when reduceMotion is set.
 */
@Composable
internal fun SkipPill(
    visible: Boolean,
    label: String,
    tag: String,
    reduceMotion: Boolean,
    onSkip: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A tween of 0ms makes the pill appear and disappear at once under reduced motion.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(tween(if (reduceMotion) 0 else 150)),
        exit = fadeOut(tween(if (reduceMotion) 0 else 150)),
    ) {
        // A 22dp corner radius on a 44dp height gives fully rounded ends. clickable comes before
        // padding, so the padded area also responds to taps.
        Box(
            modifier = Modifier
                .height(44.dp)
                .clip(RoundedCornerShape(22.dp))
                .background(MaterialTheme.colorScheme.surfaceContainerHighest)
                .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(22.dp))
                .clickable(onClick = onSkip)
                .padding(horizontal = 20.dp)
                .testTag(tag),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = label, color = KtimeBrand.bone, style = MaterialTheme.typography.labelLarge)
        }
    }
}

/** Vertical level bar with an icon and a percent readout. */
@Composable
internal fun VerticalHud(
    visible: Boolean,
    fraction: Float,
    icon: ImageVector,
    iconDescription: String,
    isLeft: Boolean,
    isExpanded: Boolean,
    tag: String,
    reduceMotion: Boolean,
    modifier: Modifier = Modifier,
) {
    // Expanded layouts get a 56x200dp bar; others get 48x176dp.
    val barWidth = if (isExpanded) 56.dp else 48.dp
    val barHeight = if (isExpanded) 200.dp else 176.dp
    // Fills the parent so the bar can be aligned to the start or end edge and centered vertically.
    Box(modifier = modifier.fillMaxSize()) {
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier
                .align(if (isLeft) Alignment.CenterStart else Alignment.CenterEnd)
                .padding(horizontal = 24.dp),
            enter = fadeIn(tween(if (reduceMotion) 0 else 150)),
            exit = fadeOut(tween(if (reduceMotion) 0 else 150)),
        ) {
            Column(
                modifier = Modifier
                    .width(barWidth)
                    .height(barHeight)
                    .clip(RoundedCornerShape(barWidth / 2))
                    .background(MaterialTheme.colorScheme.surfaceContainerHigh.copy(alpha = 0.92f))
                    .padding(vertical = 12.dp)
                    .testTag(tag),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = iconDescription,
                    modifier = Modifier.size(20.dp),
                    tint = KtimeBrand.bone,
                )
                Spacer(Modifier.height(8.dp))
                // 8dp-wide fill track that grows bottom-up.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .width(8.dp),
                    contentAlignment = Alignment.BottomCenter,
                ) {
                    // Faint full-height background track.
                    Box(
                        Modifier
                            .fillMaxHeight()
                            .width(8.dp)
                            .clip(CircleShape)
                            .background(KtimeBrand.bone.copy(alpha = 0.15f)),
                    )
                    // Aligned BottomCenter, so the fill grows upward; for example a fraction of
                    // 0.4 covers the bottom 40% of the track. The value is clamped to 0..1 here.
                    Box(
                        Modifier
                            .fillMaxHeight(fraction.coerceIn(0f, 1f))
                            .width(8.dp)
                            .clip(CircleShape)
                            .background(KtimeBrand.saffron),
                    )
                }
                Spacer(Modifier.height(8.dp))
                // The readout receives the unclamped fraction.
                Text(
                    text = fractionPercent(fraction),
                    color = KtimeBrand.bone,
                    style = KtimePhoneType.mono.copy(fontSize = 12.sp),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/** Tap-to-unlock pill. */
@Composable
internal fun UnlockPill(
    visible: Boolean,
    reduceMotion: Boolean,
    onUnlock: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Fills the parent so the pill can sit at the bottom center, 48dp above the edge.
    Box(modifier = modifier.fillMaxSize()) {
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 48.dp),
            enter = fadeIn(tween(if (reduceMotion) 0 else 150)),
            exit = fadeOut(tween(if (reduceMotion) 0 else 150)),
        ) {
            // The whole pill, padding included, is the tap target for onUnlock.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(22.dp))
                    .background(MaterialTheme.colorScheme.surfaceContainerHigh.copy(alpha = 0.92f))
                    .clickable(onClick = onUnlock)
                    .padding(horizontal = 20.dp, vertical = 12.dp)
                    .testTag("phone-player-unlock"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon is decorative and the text carries the meaning, so it has no content
                // description.
                Icon(
                    imageVector = Icons.Outlined.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = KtimeBrand.bone,
                )
                Spacer(Modifier.width(8.dp))
                Text(text = "Tap to unlock", color = KtimeBrand.bone, style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}

/** Top-center transient pill. */
@Composable
internal fun TransientPill(
    visible: Boolean,
    label: String,
    tag: String,
    reduceMotion: Boolean,
    modifier: Modifier = Modifier,
) {
    // Fills the parent so the pill can sit at the top center, 72dp below the edge.
    Box(modifier = modifier.fillMaxSize()) {
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier.align(Alignment.TopCenter).padding(top = 72.dp),
            enter = fadeIn(tween(if (reduceMotion) 0 else 150)),
            exit = fadeOut(tween(if (reduceMotion) 0 else 150)),
        ) {
            // Display only: the pill has no tap handler, and it shows or hides as the caller's
            // visible flag changes.
            Box(
                Modifier
                    .clip(RoundedCornerShape(22.dp))
                    .background(KtimeBrand.scrim)
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .testTag(tag),
            ) {
                Text(text = label, color = KtimeBrand.bone, style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}
