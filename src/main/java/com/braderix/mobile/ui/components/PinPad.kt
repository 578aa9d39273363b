package com.braderix.mobile.ui.components

import android.provider.Settings
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Backspace
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderix.mobile.navigation.LocalWindowSizeClass
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import kotlinx.coroutines.delay

/**
 * Phone PIN keypad: a row of entry dots, an error / lockout line and a 3×4 key grid.
 *
 *  - DOT ROW: `Row(Top)`; one `14dp` dot per digit, `16dp` apart; filled dot = `bone`,
 *    empty dot = `boneFade` ring; an error flash recolors BOTH filled + empty dots to
 *    `pomegranate`.
 *  - ERROR LINE: centered `MaterialTheme.typography.bodyMedium` in `pomegranate`,
 *    below the dot row, `Spacer`-reserved when empty so the keypad position is stable.
 *  - KEYPAD GEOMETRY: width capped at `280dp` (`240dp` on Compact), keys `80dp`
 *    (`72dp` on Compact), `12dp` gaps. Empty bottom-left cell; backspace `⌫`
 *    bottom-right (long press clears the entry).
 *  - KEY STATES: FILLED discs; default = `surfaceContainerHighest`;
 *    pressed = `saffron @ 0.12` plus an `animateFloatAsState` scale (`0.97f ⇄ 1.0f`,
 *    `collectIsPressedAsState`), skipped under `reduceMotion`
 *    (`Settings.Global.ANIMATOR_DURATION_SCALE == 0`).
 *  - LOCKOUT: when [lockedSeconds] is non-null all keys dim to `alpha 0.38f` and
 *    stop responding (backspace too — a locked PIN can't be edited), and a
 *    remaining-time line (`Too many attempts — try again in M:SS`) shows in the
 *    error slot. The caller owns the lockout policy and ticks the value down.
 *
 * Auto-submits through [onComplete] once [pin] reaches [length] digits, unless locked.
 *
 * `@param lockedSeconds` null = not locked; non-null = remaining seconds (shown
 * as a countdown).
 *
 * testTags:
 *  - digits: `"phone-pinpad-key-0"` … `"phone-pinpad-key-9"`
 *  - backspace: `"phone-pinpad-backspace"`
 *  - lockout countdown line: `"phone-pinpad-lockout"`
 *  - error line: `"phone-pinpad-error"` (only when no lockout)
 *  - dots: `"phone-pinpad-dot-N"`
 *  - root column: `"phone-pinpad"`
 */
@Composable
fun PhonePinPad(
    pin: String,
    onPinChange: (String) -> Unit,
    onComplete: (String) -> Unit,
    modifier: Modifier = Modifier,
    length: Int = 4,
    error: String? = null,
    lockedSeconds: Int? = null
) {
    val context = LocalContext.current
    val feedback = LocalHapticFeedback.current

    // reduceMotion: Android Settings.Global ANIMATOR_DURATION_SCALE == 0.
    val reduceMotion = remember {
        // If the setting can't be read, motion stays enabled. The value is read once per
        // composition and a later change of the setting is not picked up while the pad is shown.
        runCatching {
            Settings.Global.getFloat(
                context.contentResolver,
                Settings.Global.ANIMATOR_DURATION_SCALE,
                1f
            ) == 0f
        }.getOrDefault(false)
    }

    // Smaller keys and a narrower keypad on Compact widths.
    val windowSizeClass = LocalWindowSizeClass.current
    val isCompact = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact

    val keySize = if (isCompact) 72.dp else 80.dp
    val maxWidth = if (isCompact) 240.dp else 280.dp

    // Only null means unlocked; a value of 0 still locks the keys and shows "0:00".
    val isLocked = lockedSeconds != null

    // Auto-submit when the buffer reaches [length]. Gated on !isLocked.
    LaunchedEffect(pin, isLocked) {
        // Re-keyed on isLocked as well as pin, so a buffer that is already full when a lockout
        // is lifted is submitted at that moment. Only an exact match with length submits; a longer
        // value from the caller never does.
        if (!isLocked && pin.length == length) onComplete(pin)
    }

    // Error flash: the dots turn pomegranate for 300ms when an error arrives.
    // reduceMotion: no flash.
    var errorFlash by remember { mutableStateOf(false) }
    // Keyed on the error text alone, so the same message set twice in a row does not flash again
    // unless it changes or is cleared in between. A new error cancels the running delay and starts
    // the flash over.
    LaunchedEffect(error) {
        if (error != null && !reduceMotion) {
            errorFlash = true
            delay(300)
            errorFlash = false
        } else {
            // Also clears a flash left on when a previous run was cancelled during its delay.
            errorFlash = false
        }
    }

    // "" and "⌫" act as markers that the when below turns into the empty cell and the backspace
    // key. Every other entry is a digit typed as-is.
    val keys = listOf(
        listOf("1", "2", "3"),
        listOf("4", "5", "6"),
        listOf("7", "8", "9"),
        listOf("", "0", "⌫")
    )

    Column(
        modifier = modifier.testTag("phone-pinpad"),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // DOT ROW — `Row(Top)`; dot box `14dp`; `16dp` gap. Filled dot = `bone`;
        // the error flash recolors to `pomegranate` across BOTH filled + empty dots;
        // empty dot = hollow ring.
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Dots come from length, not pin. Digits beyond length get no dot, and missing
            // digits show as empty rings.
            repeat(length) { i ->
                val filled = i < pin.length
                // The flash wins over the filled state, so during the 300ms every dot turns
                // pomegranate whatever has been entered.
                val dotColor: Color = when {
                    errorFlash -> KtimeBrand.pomegranate
                    filled -> KtimeBrand.bone
                    else -> Color.Transparent
                }
                Box(
                    modifier = Modifier
                        .size(14.dp)
                        .testTag("phone-pinpad-dot-$i")
                        .then(
                            if (filled || errorFlash) {
                                // Empty dots get no fill except during a flash, so they show only
                                // the ring below.
                                Modifier.background(dotColor, CircleShape)
                            } else {
                                Modifier
                            }
                        )
                        .then(
                            if (!filled) {
                                // The ring is drawn only on empty dots. It turns pomegranate
                                // during a flash so empty dots match the filled ones.
                                Modifier.border(
                                    width = 1.5.dp,
                                    color = if (errorFlash) {
                                        KtimeBrand.pomegranate
                                    } else {
                                        KtimeBrand.boneFade
                                    },
                                    shape = CircleShape
                                )
                            } else {
                                Modifier
                            }
                        )
                )
            }
        }
        Spacer(Modifier.height(16.dp))

        // LOCKOUT COUNTDOWN / ERROR — only one line shows: the countdown line when
        // locked, else the wrong-PIN error line, else an empty reserved slot
        // (keypad position stays stable). `bodyMedium` in `pomegranate`.
        when {
            // The lockout line takes precedence over error, so an error passed during a lockout is
            // not shown.
            lockedSeconds != null -> {
                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .testTag("phone-pinpad-lockout"),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Lock,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = KtimeBrand.pomegranate
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "Too many attempts — try again in ${formatMmSs(lockedSeconds)}",
                        color = KtimeBrand.pomegranate,
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Center
                    )
                }
            }
            error != null -> {
                Text(
                    text = error,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .testTag("phone-pinpad-error"),
                    color = KtimeBrand.pomegranate,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            else -> {
                // Reserve space so the keypad doesn't shift when the error appears.
                Spacer(Modifier.height(20.dp))
            }
        }
        Spacer(Modifier.height(16.dp))

        // KEYPAD — 3×4 grid with `12dp` gaps, width capped at `maxWidth`.
        // Empty bottom-left cell; backspace bottom-right.
        Column(
            modifier = Modifier.widthIn(max = maxWidth),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            keys.forEach { row ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    row.forEach { key ->
                        Box(
                            modifier = Modifier.weight(1f),
                            contentAlignment = Alignment.Center
                        ) {
                            when (key) {
                                "" -> Spacer(Modifier.size(keySize))
                                "⌫" -> PinKey(
                                    keySize = keySize,
                                    enabled = !isLocked,
                                    reduceMotion = reduceMotion,
                                    testTag = "phone-pinpad-backspace",
                                    onClick = {
                                        if (pin.isNotEmpty()) {
                                            feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                                            onPinChange(pin.dropLast(1))
                                        }
                                    },
                                    onLongClick = {
                                        if (pin.isNotEmpty()) {
                                            feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                                            // A long press clears the whole entry in one step,
                                            // while a tap drops only the last digit.
                                            onPinChange("")
                                        }
                                    },
                                    content = {
                                        Icon(
                                            imageVector = Icons.AutoMirrored.Outlined.Backspace,
                                            contentDescription = null,
                                            tint = KtimeBrand.bone,
                                            modifier = Modifier.size(22.dp)
                                        )
                                    }
                                )
                                else -> PinKey(
                                    keySize = keySize,
                                    enabled = !isLocked,
                                    reduceMotion = reduceMotion,
                                    testTag = "phone-pinpad-key-$key",
                                    onClick = {
                                        if (pin.length < length) {
                                            // Digits are ignored once the buffer is full, so the
                                            // keypad never makes pin longer than length.
                                            feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                                            onPinChange(pin + key)
                                        }
                                    },
                                    onLongClick = null,
                                    content = {
                                        Text(
                                            text = key,
                                            color = KtimeBrand.bone,
                                            fontSize = 24.sp,
                                            fontWeight = FontWeight.SemiBold
                                        )
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shared press surface for every keypad key (digits + backspace). Carries the key
 * size + `CircleShape` background, the press scale tween (`0.97f ⇄ 1.0f`,
 * `collectIsPressedAsState`, gated on `reduceMotion`), the press tint
 * (`saffron @ 0.12`), the `enabled=false → alpha 0.38f` dim, and the testTag.
 */
@Composable
private fun PinKey(
    keySize: Dp,
    enabled: Boolean,
    reduceMotion: Boolean,
    testTag: String,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)?,
    content: @Composable () -> Unit
) {
    // Remembered per key so its press state lasts across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    // Press animation — `animateFloatAsState` against `isPressed` with
    // `0.97f ⇄ 1.0f` scale (skipped under reduceMotion).
    val pressScale by animateFloatAsState(
        targetValue = if (isPressed && !reduceMotion) 0.97f else 1f,
        label = "pinKeyScale"
    )

    // Pressed-state tint `saffron @ 0.12`; `surfaceContainerHighest` when not pressed.
    val buttonColor = if (isPressed) {
        // A disabled clickable reports no presses, so a locked key never shows this tint.
        KtimeBrand.saffron.copy(alpha = 0.12f)
    } else {
        MaterialTheme.colorScheme.surfaceContainerHighest
    }

    // The size is set before the scale, so the press scale changes only the drawn disc, not the
    // layout, and neighbouring keys don't move.
    Box(
        modifier = Modifier
            .size(keySize)
            .scale(pressScale)
            .background(color = buttonColor, shape = CircleShape)
            .combinedClickable(
                interactionSource = interactionSource,
                // No ripple; the press shows through the tint above.
                indication = null,
                enabled = enabled,
                onClick = onClick,
                onLongClick = onLongClick
            )
            .alpha(if (enabled) 1f else 0.38f)
            .testTag(testTag),
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}

/** mm:ss formatting for the lockout countdown. */
private fun formatMmSs(totalSec: Int): String {
    // Negative input is shown as "0:00" rather than a negative time.
    val clamped = totalSec.coerceAtLeast(0)
    // Minutes are not wrapped into hours: 125 gives "2:05" and 3600 gives "60:00".
    val m = clamped / 60
    val s = clamped % 60
    // String.format without a Locale uses the device's default locale.
    return String.format("%d:%02d", m, s)
}
