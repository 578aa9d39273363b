package com.braderix.mobile.feature.player

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderix.mobile.ui.theme.KtimePhoneType
import com.braderix.tv.core.ui.theme.v2.KtimeBrand

// A negative screen brightness means the window follows the system setting.
private fun currentWindowBrightness(activity: Activity?): Float {
    val layout = activity?.window?.attributes ?: return 0.5f
    // A follow-system or missing window reads as a neutral 0.5, not the real system brightness.
    return if (layout.screenBrightness < 0) 0.5f
    else layout.screenBrightness.coerceIn(0.02f, 1f)
}

private fun applyWindowBrightness(activity: Activity?, level: Float) {
    val window = activity?.window ?: return
    val layout = window.attributes
    // The 0.02 floor keeps the stored level above 0 and out of the negative follow-system range.
    layout.screenBrightness = level.coerceIn(0.02f, 1f)
    // Writing the attributes back is what applies the change; editing the returned object alone
    // does not reach the window.
    window.attributes = layout
}

private fun audioManager(context: Context): AudioManager? =
    context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

private fun currentVolumeFraction(context: Context): Float {
    val manager = audioManager(context) ?: return 0.5f
    val max = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    // Guards the division below against a zero maximum.
    if (max <= 0) return 0.5f
    return manager.getStreamVolume(AudioManager.STREAM_MUSIC) / max.toFloat()
}

private fun applyVolumeFraction(context: Context, fraction: Float) {
    val manager = audioManager(context) ?: return
    val max = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    // Truncates toward zero: 0.5 of a 15-step maximum gives 7.5, stored as step 7.
    val level = (fraction.coerceIn(0f, 1f) * max).toInt().coerceIn(0, max)
    // Flags of 0 change the volume without showing system volume UI.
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
        // Any side other than "left", including null while fading out, aligns to the end edge.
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
                val arrow = if (side == "left") "«" else "»"
                // The arrow always sits on the outer side of the number.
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
