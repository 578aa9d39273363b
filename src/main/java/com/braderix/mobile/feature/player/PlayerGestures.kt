/*
 * Builds the video player's touch handling as a chain of pointerInput layers on a Modifier,
 * choosing which layers to attach from the GestureGating flags. The layers are taps with zones,
 * direction-locked drags, hold-to-boost, and pinch in landscape only. Each layer runs its own
 * gesture loop keyed on the gating value, so a different gating value restarts every layer. Drags
 * lock to an axis once travel passes a slop. They then stream previews or vertical deltas to
 * GestureCallbacks and commit when the pointer lifts. Thresholds are written in dp and turned into
 * pixels through densityDpToPx.
 */
package com.braderix.mobile.feature.player

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import kotlin.math.abs
import kotlin.math.hypot

internal fun Modifier.playerGestures(
    widthPx: Float,
    heightPx: Float,
    densityDpToPx: (Float) -> Float,
    gating: GestureGating,
    cb: GestureCallbacks,
): Modifier {
    // A size of zero or less would make the widthPx and heightPx divisions in the drag code
    // meaningless, so no gestures are attached. In picture-in-picture or when the error flag is
    // up, the receiver is also returned unchanged.
    if (widthPx <= 0f || heightPx <= 0f || gating.inPip || gating.errorUp) return this
    if (gating.sheetOpen) return this
    if (gating.locked) {
        // While locked, only single taps are delivered.
        return pointerInput(gating) {
            detectSingleTapOnly { cb.onSingleTap() }
        }
    }
    // With TalkBack / explore-by-touch active, raw gesture detection is skipped entirely.
    if (gating.touchExplorationOn) return this

    // This 8 dp slop is passed to the long-press layer as its cancel distance. The 24 dp value is
    // what locks a drag to an axis. At density 2, 24 dp becomes 48 px.
    val slop = densityDpToPx(8f)
    val horizontalSlop = densityDpToPx(24f)
    val seekEdgeGuard = densityDpToPx(24f)
    // Vertical drags starting within 48 dp of the top or bottom edge are ignored.
    val verticalEdgeGuard = densityDpToPx(48f)
    // These velocities are compared against px/s values measured in the drag loop, so they are
    // converted like distances.
    val swipeUpVelocityThreshold = densityDpToPx(1_500f)
    val swipeUpTravelThreshold = densityDpToPx(120f)
    // Vertical moves at or above this speed don't adjust brightness/volume.
    val verticalMaxVelocityPx = densityDpToPx(1_500f)

    // Each pointerInput is keyed on gating, which cancels and relaunches its block when a
    // different gating value arrives. Flags such as enabled are therefore read once per launch.
    val modifier = this
        .pointerInput(gating) {
            // 1. Tap / double-tap dispatcher.
            detectTapsWithZones(
                widthPx = widthPx,
                seekZoneFraction = 0.35f,
                centerZoneFraction = 0.30f,
                doubleTapWindowMs = 300L,
                doubleTapMaxDistPx = densityDpToPx(24f),
                onSingleTap = { cb.onSingleTap() },
                onDoubleTapSide = { side ->
                    cb.onDoubleTapSeek(if (side == "left") -10 else 10, side)
                },
                onDoubleTapCenter = { cb.onDoubleTapCenter() },
            )
        }
        .pointerInput(gating) {
            // 2. Directional drags. Slop crossing direction → lock to
            //    horizontal (seek-scrub) or vertical (right=volume,
            //    left=brightness) or swipe-up / swipe-down.
            detectDirectionalDrags(
                widthPx = widthPx,
                heightPx = heightPx,
                slop = slop,
                dragSlop = horizontalSlop,
                edgeGuard = seekEdgeGuard,
                vEdgeGuard = verticalEdgeGuard,
                flingVelThreshold = swipeUpVelocityThreshold,
                swipeTravelThreshold = swipeUpTravelThreshold,
                vMaxVel = verticalMaxVelocityPx,
                gating = gating,
                cb = cb,
            )
        }
        .pointerInput(gating) {
            // 3. Hold-to-2×, only while playing and no ad is active.
            detectLongPressHold(
                slop = slop,
                enabled = gating.isPlaying && !gating.adActive,
                onEngage = { cb.onSpeedBoost(true) },
                onRelease = { cb.onSpeedBoost(false) },
            )
        }
    // In portrait no pinch layer is attached, so two-finger zoom has no effect there.
    if (!gating.isLandscape) return modifier
    // 4. Pinch, landscape only.
    return modifier.pointerInput(gating) {
        detectPinch(
            onFill = { cb.onPinchZoom(true) },
            onFit = { cb.onPinchZoom(false) },
        )
    }
}

private suspend fun PointerInputScope.detectSingleTapOnly(onTap: () -> Unit) {
    detectTapGestures(onTap = { onTap() })
}

/**
 * Single taps and zoned double-taps. A double-tap in the center zone fires
 * `onDoubleTapCenter`; otherwise one in the left or right seek zone fires
 * `onDoubleTapSide` with "left" or "right".
 */
private suspend fun PointerInputScope.detectTapsWithZones(
    widthPx: Float,
    seekZoneFraction: Float,
    centerZoneFraction: Float,
    @Suppress("UNUSED_PARAMETER") doubleTapWindowMs: Long,
    @Suppress("UNUSED_PARAMETER") doubleTapMaxDistPx: Float,
    onSingleTap: () -> Unit,
    onDoubleTapSide: (side: String) -> Unit,
    onDoubleTapCenter: () -> Unit,
) {
    // For width 1000 with fractions 0.35 and 0.30, the left seek zone ends at 350, the right one
    // starts at 650, and the center covers 350..650 inclusive. The center is tested first, so a
    // double-tap at exactly 350 or 650 counts as center.
    detectTapGestures(
        onDoubleTap = { offset ->
            val seekZoneLeftEnd = widthPx * seekZoneFraction
            val seekZoneRightStart = (1f - seekZoneFraction) * widthPx
            val centerHalf = centerZoneFraction * widthPx / 2f
            val centerStart = widthPx / 2f - centerHalf
            val centerEnd = widthPx / 2f + centerHalf
            when {
                offset.x in centerStart..centerEnd -> onDoubleTapCenter()
                offset.x < seekZoneLeftEnd -> onDoubleTapSide("left")
                offset.x > seekZoneRightStart -> onDoubleTapSide("right")
                // Double-taps between the center and the seek zones do nothing.
            }
        },
        onTap = { onSingleTap() },
    )
}

private suspend fun PointerInputScope.detectDirectionalDrags(
    widthPx: Float,
    heightPx: Float,
    @Suppress("UNUSED_PARAMETER") slop: Float,
    dragSlop: Float,
    edgeGuard: Float,
    vEdgeGuard: Float,
    flingVelThreshold: Float,
    swipeTravelThreshold: Float,
    vMaxVel: Float,
    gating: GestureGating,
    cb: GestureCallbacks,
) {
    awaitEachGesture {
        // The down is accepted even if another layer already consumed it, so this loop runs
        // alongside the tap detector.
        val down = awaitFirstDown(requireUnconsumed = false)
        val startX = down.position.x
        val startY = down.position.y
        var last = down.position
        // Timestamps come in milliseconds and are only scaled to nanoseconds, so velocity has
        // millisecond resolution.
        var lastTimeNs = down.uptimeMillis * 1_000_000L
        // null until the drag crosses the slop, then "scrub", "v-up", "v-down" or "ignore".
        var axis: String? = null
        var verticalTravelPx = 0f
        var velocityPxPerSec = 0f
        while (true) {
            val event = awaitPointerEvent()
            val change = event.changes.firstOrNull { it.id == down.id }
            // Either a lift or the tracked pointer vanishing from the event ends the gesture. Only
            // the first pointer's id is followed.
            if (change == null || !change.pressed) {
                // Terminal — commit the final value.
                when (axis) {
                    "scrub" -> {
                        // The commit uses the last seen x as a fraction of width. Null preview
                        // then clears the scrub preview.
                        val pct = (last.x / widthPx).coerceIn(0f, 1f)
                        cb.onScrubCommit(pct)
                        cb.onScrubPreview(null)
                    }
                    "v-up" -> {
                        // Upward travel and velocity are negative, hence the absolute values. The
                        // swipe-up drawer opens only for series; otherwise the drag simply ends.
                        val fling = abs(velocityPxPerSec) >= flingVelThreshold
                        val travel = abs(verticalTravelPx) >= swipeTravelThreshold
                        if (gating.isSeries && (fling || travel)) {
                            cb.onSwipeUpDrawer()
                        } else {
                            cb.onVerticalDragEnd()
                        }
                    }
                    "v-down" -> {
                        // Downward values are positive, so no abs is needed. Passing (1f, true)
                        // completes the swipe-down, while (0f, false) resets it before ending the
                        // drag.
                        val fling = velocityPxPerSec >= flingVelThreshold
                        val travel = verticalTravelPx >= swipeTravelThreshold
                        if (gating.isPortrait && (fling || travel)) {
                            cb.onSwipeDownProgress(1f, true)
                        } else {
                            cb.onSwipeDownProgress(0f, false)
                            cb.onVerticalDragEnd()
                        }
                    }
                }
                return@awaitEachGesture
            }
            @Suppress("UNUSED_VARIABLE") val stepDx = change.position.x - last.x
            val stepDy = change.position.y - last.y
            val dx = change.position.x - startX
            // Compose y grows downward, so positive travel means the finger moved down from the
            // start.
            verticalTravelPx = change.position.y - startY
            val nowNs = change.uptimeMillis * 1_000_000L
            // Velocity: px/s over the just-finished segment.
            velocityPxPerSec = stepDy / ((nowNs - lastTimeNs).coerceAtLeast(1L) / 1_000_000_000f)
            last = change.position
            if (axis == null) {
                val ax = abs(dx)
                val ay = abs(verticalTravelPx)
                // The axis is chosen once, from total travel since the down. The larger component
                // must exceed the other, so an exact tie leaves the axis undecided for another
                // event.
                if (ax >= dragSlop && ax > ay) {
                    // Horizontal drags starting near the left/right edge, or while
                    // the controls overlay is visible, are ignored.
                    val nearHEdge = startX < edgeGuard || startX > widthPx - edgeGuard
                    // An "ignore" lock is permanent for this gesture, so a drag that starts near
                    // an edge can never turn into a scrub later.
                    axis = if (!gating.controlsVisible && !nearHEdge) "scrub" else "ignore"
                } else if (ay >= dragSlop && ay > ax) {
                    // Vertical drags starting near the top/bottom edge are ignored.
                    val nearVEdge = startY < vEdgeGuard || startY > heightPx - vEdgeGuard
                    axis = when {
                        nearVEdge -> "ignore"
                        // Up versus down is fixed by the sign of travel at lock time, even if the
                        // finger reverses afterwards.
                        verticalTravelPx > 0f -> "v-down"
                        else -> "v-up"
                    }
                }
            }
            when (axis) {
                "scrub" -> {
                    // The preview is the finger's absolute position across the width, not an
                    // offset from where the drag began.
                    val secPct = (change.position.x / widthPx).coerceIn(0f, 1f)
                    cb.onScrubPreview(secPct)
                    // The change is marked consumed once the drag owns the gesture.
                    change.consume()
                }
                "v-up", "v-down" -> {
                    // Fast moves and drags under the visible controls overlay
                    // don't adjust brightness/volume.
                    if (abs(velocityPxPerSec) < vMaxVel && !gating.controlsVisible) {
                        // The region is chosen by which half the drag started in, not where the
                        // finger currently is.
                        val region = if (startX < widthPx / 2f) "brightness" else "volume"
                        // Moving up 50 px on a 1000 px tall surface gives stepDy = -50 and
                        // deltaPct = +0.05, so upward drags increase the value.
                        val deltaPct = -stepDy / heightPx
                        cb.onVerticalDrag(deltaPct, region)
                    }
                    change.consume()
                }
            }
            // The time is updated after use, so the next velocity covers only the next segment.
            lastTimeNs = nowNs
        }
    }
}

/** Hold for 500 ms to engage; moving past `slop` before engaging cancels. */
private suspend fun PointerInputScope.detectLongPressHold(
    slop: Float,
    enabled: Boolean,
    onEngage: () -> Unit,
    onRelease: () -> Unit,
) {
    awaitEachGesture {
        val down = awaitFirstDown(requireUnconsumed = false)
        // When disabled, the down is still awaited but nothing else happens until the next
        // gesture.
        if (!enabled) return@awaitEachGesture
        val candidate = down.position
        val timeStart = down.uptimeMillis
        var engaged = false
        while (true) {
            val event = awaitPointerEvent()
            val change = event.changes.firstOrNull { it.id == down.id }
            if (change == null || !change.pressed) {
                // Once engaged, moving no longer cancels, because the cancel test requires
                // !engaged. Only lifting calls onRelease.
                if (engaged) onRelease()
                break
            }
            // Distance is measured from the original down position, so slow creeping adds up
            // toward the slop.
            val distance = (change.position - candidate).getDistance()
            if (distance > slop && !engaged) {
                // Moved → cancel.
                break
            }
            // Elapsed time is taken from each arriving event's timestamp, measured against the
            // down's.
            if (!engaged && change.uptimeMillis - timeStart >= 500L && distance <= slop) {
                onEngage()
                engaged = true
            }
        }
    }
}

/** Euclidean length of the offset. */
private val Offset.distance: Float
    get() = hypot(x, y)

/**
 * Fires once per gesture while two or more pointers are down: `onFill` when the
 * cumulative zoom reaches 1.15, `onFit` when it drops to 0.87.
 */
private suspend fun PointerInputScope.detectPinch(
    onFill: () -> Unit,
    onFit: () -> Unit,
) {
    awaitEachGesture {
        awaitFirstDown(requireUnconsumed = false)
        // Zoom is the product of per-event factors: 1.1 then 1.05 gives 1.155, which reaches 1.15
        // and calls onFill.
        var cumulativeZoom = 1f
        var fired = false
        while (true) {
            val event = awaitPointerEvent()
            val pressedCount = event.changes.count { it.pressed }
            // Events with fewer than two pressed pointers leave the zoom unchanged.
            if (pressedCount >= 2) {
                cumulativeZoom *= event.calculateZoom()
                if (!fired) {
                    if (cumulativeZoom >= 1.15f) {
                        onFill()
                        fired = true
                    } else if (cumulativeZoom <= 0.87f) {
                        onFit()
                        fired = true
                    }
                }
            }
            // The loop runs until every pointer is up. The fired flag and the zoom reset with the
            // next gesture, so each pinch calls back at most once.
            if (!event.changes.any { it.pressed }) break
        }
    }
}
