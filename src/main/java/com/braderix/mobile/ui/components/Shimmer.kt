package com.braderix.mobile.ui.components

import android.provider.Settings
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.braderix.tv.core.ui.theme.v2.KtimeBrand

/** Peak colour of the shimmer band. */
private val ShimmerHighlight = Color(0xFF1F2128)

/**
 * Indeterminate sweeping shimmer: a [Brush.linearGradient] of
 * [KtimeBrand.inkSoft] → [ShimmerHighlight] → [KtimeBrand.inkSoft] whose
 * start/end translate horizontally, repeating every 1.2s with linear easing.
 *
 * When the system animator duration scale is 0, a static
 * [KtimeBrand.inkSoft] background is drawn instead.
 */
@Composable
public fun Modifier.shimmer(): Modifier = composed {
    val context = LocalContext.current
    // Read only once, since remember has no keys, so a later change to the system setting takes
    // effect only after the modifier re-enters composition.
    val reduceMotion = remember {
        // Any failure reading the setting keeps the animation on, and a missing setting counts as
        // scale 1.
        runCatching {
            Settings.Global.getFloat(
                context.contentResolver,
                Settings.Global.ANIMATOR_DURATION_SCALE,
                1f,
            ) == 0f
        }.getOrDefault(false)
    }
    if (reduceMotion) {
        // Static base colour when animations are disabled.
        background(KtimeBrand.inkSoft)
    } else {
        val transition = rememberInfiniteTransition(label = "shimmer")
        // Animate translation phase 0..1; we render the gradient at that phase
        // by mapping it to a horizontal offset translation. The gradient itself
        // is wide enough that the moving overlay reads as a band passing
        // through.
        val phase by transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1200, easing = LinearEasing),
                repeatMode = RepeatMode.Restart,
            ),
            label = "shimmer-translate",
        )
        // The gradient spans 600px horizontally. Phase 0 runs from -600 to 0, 0.5 from 0 to 600,
        // and 1 from 600 to 1200. Outside that span the edge colour inkSoft fills in, so the
        // highlight crosses about the first 600px and then restarts.
        val gradient = Brush.linearGradient(
            colors = listOf(
                KtimeBrand.inkSoft,
                ShimmerHighlight,     // peak brightness
                KtimeBrand.inkSoft,
            ),
            start = Offset(x = (phase * 2f - 1f) * 600f, y = 0f),
            end = Offset(x = (phase * 2f - 1f) * 600f + 600f, y = 0f),
        )
        this.background(gradient)
    }
}

/** Poster-shaped shimmer tile; the caller gives its size. */
@Composable
fun PosterShimmer(modifier: Modifier = Modifier) {
    Box(modifier = modifier.clip(MaterialTheme.shapes.medium).shimmer())
}
