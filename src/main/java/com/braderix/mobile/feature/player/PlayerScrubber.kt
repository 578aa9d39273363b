/*
 * Draws a seek track with buffered and played layers, a round thumb and, while dragging, a
 * floating time bubble, and turns taps and drags into seek callbacks. PlayerScrubber stores its
 * measured width in remembered state, and both gesture handlers divide the pointer x by that width
 * to get a 0..1 fraction, which is multiplied by the duration to give milliseconds. During a drag,
 * the drag fraction replaces the playback fraction, so the track, thumb and bubble follow the
 * finger. TimeBubble places itself from that same fraction and width, and formatTime renders its
 * times.
 */
package com.braderix.mobile.feature.player

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.braderix.mobile.ui.theme.KtimePhoneType
import com.braderix.tv.core.ui.theme.v2.KtimeBrand

import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Seek bar for the phone player.
 * While dragging: thumb 20dp + time bubble + highlighted thumb tint. Otherwise: thumb 12dp.
 * The track is 6dp when expanded, 4dp otherwise. Interactions:
 *  - Tap: seeks straight to the tapped position.
 *  - Drag: only previews the position via `onPreviewSeek`, no seek until `onDragEnd`.
 *  - Drag end: a single seek to the dragged position.
 *  - `onInteraction` fires on tap, drag start and drag end.
 *
 * We seek exactly once at commit while dragging.
 */
@Composable
fun PlayerScrubber(
    positionMs: Long,
    durationMs: Long,
    bufferedMs: Long,
    expanded: Boolean,
    onSeekTo: (Long) -> Unit,
    onPreviewSeek: (Long?) -> Unit,
    onInteraction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    // This stays 0 until the first size pass. The tap and drag handlers skip position math while
    // it is 0, which avoids dividing by zero.
    var widthPx by remember { mutableFloatStateOf(0f) }
    var dragging by remember { mutableStateOf(false) }
    // Holds the finger position as a 0..1 fraction. It only drives the UI while dragging is true,
    // and it keeps its last value between drags.
    var dragFraction by remember { mutableFloatStateOf(0f) }

    // A zero or negative duration becomes 1 ms, so the divisions below stay finite. With
    // durationMs 0 and positionMs 500, the fraction clamps to 1.
    val duration = durationMs.coerceAtLeast(1L)
    // For example, positionMs 30000 with duration 120000 gives 0.25. During a drag the incoming
    // position is ignored, so playback updates cannot pull the thumb away from the finger.
    val fraction = if (dragging) dragFraction else (positionMs.toFloat() / duration.toFloat()).coerceIn(0f, 1f)
    val bufferedFraction = (bufferedMs.toFloat() / duration.toFloat()).coerceIn(0f, 1f)
    val trackHeight = if (expanded) 6.dp else 4.dp
    val thumbSize = if (dragging) 20.dp else 12.dp
    val rootHeight = if (expanded) 56.dp else 48.dp
    // Converts the displayed fraction back to milliseconds for the bubble. A fraction of 0.25 over
    // 120000 gives 30000.
    val livePreviewMs = (duration.toFloat() * fraction).roundToLong()

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(rootHeight)
            .testTag("phone-player-scrubber")
            .onSizeChanged { widthPx = it.width.toFloat() }
            .pointerInput(durationMs) {
                // Tap and drag detection sit in separate pointerInput blocks keyed on durationMs,
                // so both restart when the duration changes.
                detectTapGestures(
                    onTap = { tap ->
                        if (widthPx > 0f) {
                            val frac = (tap.x / widthPx).coerceIn(0f, 1f)
                            onSeekTo((frac * duration).roundToLong())
                            onInteraction()
                        }
                    },
                )
            }
            .pointerInput(durationMs) {
                detectDragGestures(
                    onDragStart = { start ->
                        dragging = true
                        if (widthPx > 0f) dragFraction = (start.x / widthPx).coerceIn(0f, 1f)
                        onInteraction()
                    },
                    onDragEnd = {
                        val commitByte = (dragFraction * duration).roundToLong()
                        onSeekTo(commitByte)
                        onPreviewSeek(null)
                        dragging = false
                        onInteraction()
                    },
                    onDragCancel = {
                        onPreviewSeek(null)
                        dragging = false
                    },
                    onDrag = { change, _ ->
                        if (widthPx > 0f) {
                            // Uses the absolute pointer x rather than summing drag deltas, so the
                            // thumb stays under the finger even if events are skipped.
                            dragFraction = (change.position.x / widthPx).coerceIn(0f, 1f)
                            // The preview goes to the caller on every move, while the real seek
                            // waits for drag end. Cancelling only clears the preview.
                            onPreviewSeek((dragFraction * duration).roundToLong())
                        }
                        change.consume()
                    },
                )
            },
    ) {
        // Base track.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(trackHeight)
                .clip(CircleShape)
                .background(KtimeBrand.bone.copy(alpha = 0.15f)),
        )
        // Buffered stripe.
        Box(
            modifier = Modifier
                .fillMaxWidth(bufferedFraction)
                .height(trackHeight)
                .clip(CircleShape)
                .background(KtimeBrand.bone.copy(alpha = 0.30f)),
        )
        // Played segment.
        Box(
            modifier = Modifier
                .fillMaxWidth(fraction)
                .height(trackHeight)
                .clip(CircleShape)
                .background(KtimeBrand.saffron),
        )
        // Thumb.
        val thumbOffsetDp = with(density) { (widthPx * fraction).toDp() } - (thumbSize / 2)
        // The thumb is centred on the fraction by subtracting half its size. With width 400 px at
        // density 2 and fraction 0.5, that is 100 dp minus 10 dp while dragging. Negative offsets
        // clamp to 0.
        Box(
            modifier = Modifier
                .offset(x = thumbOffsetDp.coerceAtLeast(0.dp))
                .size(thumbSize)
                .clip(CircleShape)
                .background(if (dragging) KtimeBrand.saffronHi else KtimeBrand.saffron),
        )
        // The bubble is only composed during a drag. Its delta compares the preview with the last
        // reported playback position.
        if (dragging) {
            // Time bubble floating above thumb.
            TimeBubble(
                previewMs = livePreviewMs,
                deltaMs = livePreviewMs - positionMs,
                thumbFraction = fraction,
                widthPx = widthPx,
            )
        }
    }
}

/**
 * Shows the previewed time and its signed distance from the current position in a box floating 44
 * dp above the track. The box is horizontally clamped so it stays inside the track width.
 */
@Composable
fun TimeBubble(
    previewMs: Long,
    deltaMs: Long,
    thumbFraction: Float,
    widthPx: Float,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val bubbleWidthPx = with(density) { 96.dp.toPx() }
    val thumbCenterPx = thumbFraction * widthPx
    // This is the left edge that would centre a 96 dp box on the thumb.
    val raw = thumbCenterPx - bubbleWidthPx / 2f
    // At density 2 the box is 192 px wide. On a 400 px track with fraction 0.1, raw is 40 − 96 =
    // −56, which clamps to 0. The upper bound is 208. A track narrower than the box pins it to 0.
    val clamped = raw.coerceIn(0f, (widthPx - bubbleWidthPx).coerceAtLeast(0f))
    Box(
        modifier = modifier
            .offset(
                x = with(density) { clamped.toDp() },
                y = (-44).dp,
            )
            .testTag("phone-player-time-bubble")
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.surfaceContainerHigh)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = formatTime(previewMs),
                color = KtimeBrand.bone,
                style = KtimePhoneType.mono.copy(fontSize = 16.sp),
            )
            val deltaStyleSmall = KtimePhoneType.mono.copy(fontSize = 12.sp)
            // The sign is added here because formatTime clamps negatives to zero. Backward deltas
            // are therefore formatted from their absolute value with a minus sign.
            val deltaText = if (deltaMs >= 0) "+${formatTime(deltaMs)}" else "−${formatTime(abs(deltaMs))}"
            val deltaColor = if (deltaMs >= 0) KtimeBrand.saffron else KtimeBrand.boneMute
            Text(text = deltaText, color = deltaColor, style = deltaStyleSmall)
        }
    }
}

/**
 * Formats milliseconds as m:ss, or h:mm:ss once an hour is reached. Fractions of a second are
 * truncated, and negative input shows as 0:00.
 */
fun formatTime(ms: Long): String {
    val totalSeconds = (ms / 1000L).coerceAtLeast(0L)
    val h = totalSeconds / 3600L
    val m = (totalSeconds % 3600L) / 60L
    val s = totalSeconds % 60L
    // For example, 3725000 ms gives 3725 s, which becomes 1:02:05, and 65000 ms becomes 1:05.
    // Minutes are zero-padded only when hours are shown.
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
}

/**
 * Clamps to 0..1 and rounds to the nearest whole percent, so 0.256 gives "26%" and 1.4 gives
 * "100%".
 */
fun fractionPercent(f: Float): String = "${(f.coerceIn(0f, 1f) * 100).roundToInt()}%"
