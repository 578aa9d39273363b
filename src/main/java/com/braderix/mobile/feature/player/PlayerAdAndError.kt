/*
 * Draws two overlays for the phone player: a timed ad overlay and a full-screen playback error
 * screen. PhoneAdOverlay owns all ad state, meaning the impression flag and a per-second
 * countdown, both keyed to the ad id. From that state it works out whether the ad can be skipped
 * and hands this to one of four private layouts, chosen by the ad's type. Each layout fills the
 * screen, carries the same test tag, routes taps through the shared onTap, and shows the shared
 * AdDismiss button only when the overlay allows it. Events leave through onTrack as plain strings,
 * and closing always goes through the caller's onDismiss.
 */
package com.braderix.mobile.feature.player

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.braderix.tv.core.network.dto.Ad
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import kotlinx.coroutines.delay

// ── Ad overlay ─────────────────────────────────────────────────────────────────
//
// Phone dismiss + countdown for overlay ads. Fires `impression` once on appear,
// `complete` on auto-end, `click` on tap when the ad has a link. Skippable ads
// get a tappable Dismiss once the skip delay has passed.

@Composable
fun PhoneAdOverlay(
    ad: Ad?,
    onDismiss: () -> Unit,
    onTrack: (event: String) -> Unit,
) {
    // A null ad renders nothing and starts no effects, so neither tracking nor the countdown
    // begins until an ad arrives.
    val resolved = ad ?: return
    // Keying remember and the effect on the id gives each new ad a fresh flag, so a replaced ad
    // gets its own impression.
    val firedImpression = remember(resolved.id) { mutableStateOf(false) }
    LaunchedEffect(resolved.id) {
        if (!firedImpression.value) {
            onTrack("impression")
            firedImpression.value = true
        }
    }
    // The countdown starts at the ad's duration and resets whenever the id changes. A duration of
    // zero or less skips the loop, so "complete" and dismiss fire on the first run.
    val countdown = remember(resolved.id) { mutableIntStateOf(resolved.durationSeconds) }
    LaunchedEffect(resolved.id) {
        // With a duration of 15 this loop runs 15 one-second ticks. If the id changes or the
        // overlay leaves composition, the effect is cancelled and "complete" is not reported.
        while (countdown.intValue > 0) {
            delay(1000)
            countdown.intValue -= 1
        }
        // "complete" is tracked before onDismiss so the event is sent even if dismissing removes
        // this composable.
        onTrack("complete")
        onDismiss()
    }
    // Elapsed seconds are duration minus remaining. With a duration of 30 and a skip delay of 5,
    // the countdown reads 25 after five ticks, 30 − 25 = 5 ≥ 5, so Dismiss appears. A skip delay
    // of 0 allows skipping at once. The value is recomputed on each tick because it reads
    // countdown state.
    val canSkip = resolved.skippable &&
        (resolved.durationSeconds - countdown.intValue) >= resolved.skipAfterSeconds
    // A null or blank link leaves every layout clickable, but a tap then does nothing. With a
    // link, a tap only reports "click" through onTrack.
    val hasLink = !resolved.linkUrl.isNullOrBlank()
    val onTap = { if (hasLink) onTrack("click") }
    // The type is compared in lowercase, but the layouts compare position strings exactly. The
    // text crawl gets no skip flag or dismiss callback, so it ends only when the countdown runs
    // out.
    when (resolved.type.lowercase()) {
        "text_crawl" -> TextCrawlAd(resolved, onTap)
        "text_banner" -> TextBannerAd(resolved, canSkip, onTap, onDismiss)
        "lower_third" -> LowerThirdAd(resolved, canSkip, onTap, onDismiss)
        "corner_badge" -> CornerBadgeAd(resolved, canSkip, onTap, onDismiss)
        // Other ad types are not rendered here; dismiss immediately.
        else -> LaunchedEffect(Unit) { onDismiss() }
    }
}

@Composable
private fun CornerBadgeAd(ad: Ad, canSkip: Boolean, onTap: () -> Unit, onDismiss: () -> Unit) {
    // Only these three exact strings move the badge; any other position lands at the top end.
    val alignment = when (ad.position) {
        "top_left" -> Alignment.TopStart
        "bottom_left" -> Alignment.BottomStart
        "bottom_right" -> Alignment.BottomEnd
        else -> Alignment.TopEnd
    }
    Box(modifier = Modifier.fillMaxSize().testTag("phone-player-ad")) {
        Box(
            modifier = Modifier
                .align(alignment)
                .padding(16.dp)
                .clip(RoundedCornerShape(8.dp))
                .clickable(onClick = onTap),
        ) {
            // An image takes priority over text. If both are null, the clickable box has no
            // content.
            when {
                ad.imageUrl != null -> AsyncImage(
                    model = ad.imageUrl,
                    contentDescription = ad.name,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .widthIn(max = 120.dp)
                        .heightIn(max = 80.dp),
                )
                ad.textContent != null -> Box(
                    modifier = Modifier
                        .background(KtimeBrand.scrim, RoundedCornerShape(8.dp))
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                ) {
                    // The non-null assertion restates the check above, because a smart cast is not
                    // applied to this property here.
                    Text(
                        text = ad.textContent!!,
                        style = MaterialTheme.typography.bodySmall,
                        color = KtimeBrand.bone,
                    )
                }
            }
        }
        // The dismiss button is aligned to the same corner as the badge and, being the later
        // child, is drawn over it.
        if (canSkip) {
            AdDismiss(onDismiss = onDismiss, modifier = Modifier.align(alignment).padding(4.dp))
        }
    }
}

@Composable
private fun TextBannerAd(ad: Ad, canSkip: Boolean, onTap: () -> Unit, onDismiss: () -> Unit) {
    // Only the exact value "top" places the banner at the top; everything else, null included,
    // goes to the bottom.
    val placement = if (ad.position == "top") Alignment.TopCenter else Alignment.BottomCenter
    Box(modifier = Modifier.fillMaxSize().testTag("phone-player-ad")) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier
                .align(placement)
                .fillMaxWidth()
                .background(KtimeBrand.scrim)
                .clickable(onClick = onTap)
                .padding(horizontal = 16.dp, vertical = 10.dp),
        ) {
            // The weight takes the width left after the dismiss button, so long text is ellipsized
            // instead of pushing the button off-screen. Missing text gives an empty bar.
            Text(
                text = ad.textContent.orEmpty(),
                style = MaterialTheme.typography.bodyMedium,
                color = KtimeBrand.bone,
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            if (canSkip) {
                AdDismiss(onDismiss = onDismiss)
            }
        }
    }
}

@Composable
private fun TextCrawlAd(ad: Ad, onTap: () -> Unit) {
    // Without text the crawl shows nothing, yet the overlay's countdown still runs and dismisses
    // it.
    val text = ad.textContent ?: return
    BoxWithConstraints(modifier = Modifier.fillMaxSize().testTag("phone-player-ad")) {
        val containerWidthPx = with(LocalDensity.current) { maxWidth.toPx() }
        // The text width is estimated at 14 px per character, not measured, so actual glyph widths
        // can make the crawl end early or late.
        val textWidthPx = text.length * 14f
        val totalDistance = containerWidthPx + textWidthPx
        val speedPxPerSec = 100f
        // For a 1080 px container and 40 characters, (1080 + 560) / 100 × 1000 = 16400 ms, which
        // is inside the clamp. Short text on a narrow screen is raised to 5000 ms and long text
        // capped at 20000 ms, which changes the effective speed.
        val durationMs = ((totalDistance / speedPxPerSec) * 1000).toInt().coerceIn(5000, 20000)
        val infinite = rememberInfiniteTransition(label = "crawl")
        // The text starts just past the right edge and ends when its estimated width has fully
        // left on the left. Restart jumps straight back to the start.
        val offsetX by infinite.animateFloat(
            initialValue = containerWidthPx,
            targetValue = -textWidthPx,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = durationMs, easing = LinearEasing),
                repeatMode = RepeatMode.Restart,
            ),
            label = "crawl_offset",
        )
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(KtimeBrand.scrim)
                .clickable(onClick = onTap)
                .padding(vertical = 8.dp),
        ) {
            // An unbounded width lets the single line measure wider than the bar. The lambda
            // offset reads offsetX at placement, so each frame moves the text without recomposing
            // it.
            Text(
                text = text,
                style = MaterialTheme.typography.bodyMedium,
                color = KtimeBrand.bone,
                maxLines = 1,
                modifier = Modifier
                    .wrapContentWidth(align = Alignment.Start, unbounded = true)
                    .offset { IntOffset(offsetX.toInt(), 0) },
            )
        }
    }
}

@Composable
private fun LowerThirdAd(ad: Ad, canSkip: Boolean, onTap: () -> Unit, onDismiss: () -> Unit) {
    // Logo width is clamped to 240dp so the text column keeps room beside it.
    Box(modifier = Modifier.fillMaxSize().testTag("phone-player-ad")) {
        // The bar takes the bottom third of the available height. Its padding comes after
        // clickable, so taps on the padded edge also count.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.33f)
                .background(KtimeBrand.scrim)
                .clickable(onClick = onTap)
                .padding(24.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The logo is optional; when present it fills the row's height and is clipped to
            // rounded corners.
            ad.imageUrl?.let { url ->
                AsyncImage(
                    model = url,
                    contentDescription = ad.name,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .fillMaxHeight()
                        .widthIn(max = 240.dp)
                        .clip(RoundedCornerShape(8.dp)),
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                // The ad name is always shown on one line, while textContent, when present, may
                // use up to three.
                Text(
                    text = ad.name,
                    style = MaterialTheme.typography.titleMedium,
                    color = KtimeBrand.bone,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                ad.textContent?.let { text ->
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = text,
                        style = MaterialTheme.typography.bodyMedium,
                        color = KtimeBrand.boneMute,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // The dismiss button sits last in the row, after the weighted column, so it stays at
            // the trailing edge.
            if (canSkip) {
                AdDismiss(onDismiss = onDismiss)
            }
        }
    }
}

@Composable
private fun AdDismiss(onDismiss: () -> Unit, modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so alignment and padding from CornerBadgeAd apply before
    // the fixed 40 dp size and the test tag.
    IconButton(
        onClick = onDismiss,
        modifier = modifier
            .size(40.dp)
            .testTag("phone-player-ad-dismiss"),
    ) {
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = "Dismiss ad",
            tint = Color.White,
            modifier = Modifier.size(20.dp),
        )
    }
}

// ── Error state ────────────────────────────────────────────────────────────────
//
// Full-screen fallback shown when playback fails, with retry and back actions.

@Composable
fun PhonePlayerErrorOverlay(
    message: String,
    onRetry: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The opaque background covers whatever is behind it; the column is centred inside.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(KtimeBrand.ink)
            .testTag("phone-player-error"),
        contentAlignment = Alignment.Center,
    ) {
        // Capping the width at 400 dp keeps the text and buttons narrow on wide screens. The
        // padding applies inside that cap.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier
                .widthIn(max = 400.dp)
                .padding(horizontal = 24.dp),
        ) {
            Icon(
                imageVector = Icons.Outlined.ErrorOutline,
                contentDescription = null,
                tint = KtimeBrand.pomegranate,
                modifier = Modifier.size(48.dp),
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = "Playback stopped",
                style = MaterialTheme.typography.titleMedium,
                color = KtimeBrand.bone,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(8.dp))
            // The message is displayed exactly as passed, with no line limit, so long messages
            // grow the column downward.
            Text(
                text = message,
                style = MaterialTheme.typography.bodyMedium,
                color = KtimeBrand.boneMute,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(24.dp))
            // Retry only calls onRetry; this overlay keeps no state and stays until the caller
            // stops showing it.
            Button(
                onClick = onRetry,
                modifier = Modifier.testTag("phone-player-retry"),
                colors = ButtonDefaults.buttonColors(
                    containerColor = KtimeBrand.saffron,
                    contentColor = KtimeBrand.ink,
                ),
            ) {
                Text("Retry")
            }
            Spacer(Modifier.height(8.dp))
            // Back only calls onBack and, unlike Retry, has no test tag.
            TextButton(onClick = onBack) {
                Text("Back", color = KtimeBrand.boneMute)
            }
        }
    }
}
