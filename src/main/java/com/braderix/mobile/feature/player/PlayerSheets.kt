/*
 * Renders the player's subtitle/audio and quality/speed bottom sheets from values the caller
 * passes in, and reports each tap through a callback without keeping any selection state of its
 * own. The caller must apply the change and recompose with new values for the highlighted row to
 * move. Subtitle and audio rows are matched to the current choice by case-insensitive language
 * prefix, quality rows by stream URL, and speed pills by snapping the current speed to a fixed
 * list. RadioRow and SectionHeader are shared by both sheets, and subtitleDisplayName turns
 * language codes into labels for both the subtitle and audio lists.
 */
package com.braderix.mobile.feature.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.braderix.mobile.ui.theme.KtimePhoneType
import com.braderix.tv.core.network.dto.QualityOption
import com.braderix.tv.core.network.dto.SubtitleTrack
import com.braderix.tv.core.ui.theme.v2.KtimeBrand

import java.util.Locale

/**
 * Bottom sheets of the player screen:
 *
 *  - [SubtitleAudioSheet] — Off + each subtitle track, a ±250ms delay row,
 *                           and one row per audio language.
 *  - [QualitySpeedSheet]  — Auto + each quality option, plus a 0.5×–2×
 *                           playback-speed picker.
 *
 * Both take `visible: Boolean` + the relevant data + `onDismiss` and render
 * nothing while not visible.
 */

/**
 * Combined subtitle + audio sheet:
 *  - Subtitle section: Off + one row per track + ±250ms delay stepper.
 *  - Audio section: one row per audio language.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SubtitleAudioSheet(
    visible: Boolean,
    subtitles: List<SubtitleTrack>,
    selectedSubLang: String,
    subtitleDelayMs: Int,
    audioLanguages: List<String>,
    selectedAudioLang: String,
    wide: Boolean,
    onSelectSub: (String) -> Unit,
    onDelayChange: (Int) -> Unit,
    onDelayReset: () -> Unit,
    onSelectAudio: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Returning before rememberModalBottomSheetState drops the sheet state while hidden, so a new
    // state is created each time the sheet becomes visible.
    if (!visible) return
    // Skipping the partially expanded stop opens the sheet straight to full height instead of a
    // half-height position.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // On wide layouts the sheet is capped at 640dp; otherwise Dp.Unspecified places no width
    // limit, so the sheet spans the screen.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetMaxWidth = if (wide) 640.dp else Dp.Unspecified,
        modifier = Modifier.testTag("phone-player-subtitle-sheet"),
    ) {
        // The 520dp height cap combined with verticalScroll makes long track lists scroll inside
        // the sheet rather than growing it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 520.dp)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
        ) {
            SectionHeader("Subtitles")
            // Off row — selectedSubLang empty means "no track active".
            RadioRow(
                label = "Off",
                selected = selectedSubLang.isBlank(),
                onClick = { onSelectSub("") },
                testTag = "phone-player-sub-off",
            )
            // A blank track label falls back to the language display name; for example, a track
            // with lang "de" and an empty label shows as the device's name for German.
            subtitles.forEach { s ->
                val label = s.label.ifBlank { subtitleDisplayName(s.lang) }
                val current = selectedSubLang
                // The blank guard is needed because every string starts with "", so without it
                // every track would look selected while Off is active. Prefix matching means a
                // selection of "en" highlights both "en" and "en-US" rows.
                val match = current.isNotBlank() && s.lang.startsWith(
                    current, ignoreCase = true,
                )
                // The click sends the track's full lang, not the prefix that was matched against
                // it.
                RadioRow(
                    label = label,
                    selected = match,
                    onClick = { onSelectSub(s.lang) },
                    testTag = "phone-player-sub-${s.lang}",
                )
            }
            // ±250ms delay stepper, shown only when a track is active.
            if (selectedSubLang.isNotBlank()) {
                Spacer(Modifier.height(8.dp))
                // The stepper reports step deltas of -250 or +250 rather than an absolute value,
                // so the caller must add them to its stored delay.
                DelayStepper(
                    delayMs = subtitleDelayMs,
                    onChange = onDelayChange,
                    onReset = onDelayReset,
                )
            }
            Spacer(Modifier.height(16.dp))
            SectionHeader("Audio")
            // Falls back to fa/en when no audio languages are given.
            val orderedLangs = audioLanguages.ifEmpty { listOf("fa", "en") }
            // There is no blank check here, unlike the subtitle rows, so an empty
            // selectedAudioLang matches every row, because any string starts with "".
            orderedLangs.forEach { lang ->
                val label = subtitleDisplayName(lang)
                RadioRow(
                    label = label,
                    selected = lang.startsWith(selectedAudioLang, ignoreCase = true),
                    onClick = { onSelectAudio(lang) },
                    testTag = "phone-player-audio-$lang",
                )
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * Lays out one row: label, minus button, the signed delay in seconds, plus button, and a Reset
 * link that appears only when the delay is nonzero.
 */
@Composable
private fun DelayStepper(
    delayMs: Int,
    onChange: (Int) -> Unit,
    onReset: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "Subtitle delay",
            style = MaterialTheme.typography.bodyMedium,
            color = KtimeBrand.boneMute,
        )
        Spacer(Modifier.weight(1f))
        IconButton(
            onClick = { onChange(-250) },
            modifier = Modifier
                .size(40.dp)
                .testTag("phone-player-sub-delay-minus"),
        ) {
            Text(
                "−",
                style = MaterialTheme.typography.titleLarge,
                color = KtimeBrand.bone,
            )
        }
        // A negative value uses U+2212 as its sign. For example, -1250 gives "−" and
        // abs(1250)/1000 = 1.25, shown as "−1.25s", while 0 shows as "+0.00s".
        val sign = if (delayMs >= 0) "+" else "\u2212"
        // String.format uses the default locale, so some devices show a comma as the decimal
        // separator.
        val seconds = "%.2f".format(kotlin.math.abs(delayMs) / 1000f)
        // The fixed 64dp width keeps the plus button in place as the text length changes.
        Text(
            text = "${sign}${seconds}s",
            style = KtimePhoneType.mono,
            color = KtimeBrand.bone,
            modifier = Modifier.width(64.dp),
        )
        IconButton(
            onClick = { onChange(250) },
            modifier = Modifier
                .size(40.dp)
                .testTag("phone-player-sub-delay-plus"),
        ) {
            Text(
                "+",
                style = MaterialTheme.typography.titleLarge,
                color = KtimeBrand.bone,
            )
        }
        // Reset is hidden at zero delay; when tapped, it calls onReset and leaves the value to the
        // caller.
        if (delayMs != 0) {
            Spacer(Modifier.width(8.dp))
            Text(
                "Reset",
                style = MaterialTheme.typography.labelLarge,
                color = KtimeBrand.saffron,
                modifier = Modifier
                    .clickable(onClick = onReset)
                    .testTag("phone-player-sub-delay-reset"),
            )
        }
    }
}

/**
 * Quality + playback-speed sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun QualitySpeedSheet(
    visible: Boolean,
    qualities: List<QualityOption>,
    currentStreamUrl: String?,
    autoSelected: Boolean,
    currentSpeed: String,
    wide: Boolean,
    onSelectAuto: () -> Unit,
    onSelectQuality: (QualityOption) -> Unit,
    onSelectSpeed: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    if (!visible) return
    // Same fully expanded sheet setup as the subtitle sheet, created fresh each time the sheet is
    // shown.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetMaxWidth = if (wide) 640.dp else Dp.Unspecified,
        modifier = Modifier.testTag("phone-player-quality-sheet"),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 520.dp)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
        ) {
            SectionHeader("Quality")
            // Auto and the explicit qualities are mutually exclusive: while autoSelected is true,
            // no quality row can match.
            RadioRow(
                label = "Auto (recommended)",
                selected = autoSelected,
                onClick = onSelectAuto,
                testTag = "phone-player-quality-auto",
            )
            qualities.forEach { q ->
                val match = !autoSelected && q.url == currentStreamUrl
                // The test tag is built from the label, so options with duplicate labels share a
                // tag.
                RadioRow(
                    label = q.label,
                    selected = match,
                    onClick = { onSelectQuality(q) },
                    testTag = "phone-player-quality-${q.label}",
                )
            }
            Spacer(Modifier.height(16.dp))
            SectionHeader("Speed")
            // Pill row of speed values, one tap per speed.
            val values = listOf("0.5", "0.75", "1.0", "1.25", "1.5", "2.0")
            // Each pill takes weight 1f, so the six speeds split the row width equally.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                values.forEach { v ->
                    val selected = v == normalizeSpeed(currentSpeed)
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(40.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(
                                if (selected) KtimeBrand.saffron
                                else MaterialTheme.colorScheme.surfaceContainerHighest,
                            )
                            .clickable { onSelectSpeed(v) }
                            .testTag("phone-player-speed-$v"),
                        contentAlignment = Alignment.Center,
                    ) {
                        // trimSpeed turns "2.0" into "2×" and "1.0" into "1×", while "0.75" stays
                        // "0.75×".
                        Text(
                            text = "${trimSpeed(v)}×",
                            style = MaterialTheme.typography.labelLarge,
                            color = if (selected) KtimeBrand.ink else KtimeBrand.bone,
                        )
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}

/** Strip the trailing ".0" on whole-number speeds (1.0 → 1). */
private fun trimSpeed(v: String): String =
    v.toFloatOrNull()?.let { if (it % 1f == 0f) it.toInt().toString() else v } ?: v

private fun normalizeSpeed(current: String): String {
    // Maps the current speed to one of the listed values; anything that is not
    // exactly one of them (or not a number) counts as "1.0".
    val parsed = current.toFloatOrNull() ?: 1f
    // Exact float comparison works here because 0.5, 0.75, 1.25, 1.5 and 2.0 are exact binary
    // fractions, so "0.750" parses to exactly 0.75f. 1.0 has no branch of its own and lands in the
    // else.
    val snapped = when (parsed) {
        0.5f -> "0.5"
        0.75f -> "0.75"
        1.25f -> "1.25"
        1.5f -> "1.5"
        2.0f -> "2.0"
        else -> "1.0"
    }
    return snapped
}

@Composable
private fun SectionHeader(text: String) {
    Text(
        text,
        style = MaterialTheme.typography.titleMedium,
        color = KtimeBrand.bone,
        modifier = Modifier.padding(vertical = 8.dp),
    )
}

/**
 * The row and the RadioButton both call the same onClick, so tapping the circle or anywhere along
 * the row triggers the selection; the selected row's label is drawn brighter.
 */
@Composable
private fun RadioRow(
    label: String,
    selected: Boolean,
    testTag: String,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .clickable(onClick = onClick)
            .testTag(testTag),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(selectedColor = KtimeBrand.saffron),
        )
        Spacer(Modifier.width(8.dp))
        Text(
            label,
            style = MaterialTheme.typography.bodyLarge,
            color = if (selected) KtimeBrand.bone else KtimeBrand.boneMute,
        )
    }
}

/**
 * "fa", "fas" and "per" map to a fixed bilingual Persian label, and "en" and "eng" map to
 * "English". Other codes go through java.util.Locale and are named in the device's default
 * language, so "de" becomes "German" on an English device. A blank result falls back to the raw
 * code, and any exception returns the code unchanged.
 */
internal fun subtitleDisplayName(lang: String): String = when (lang.lowercase()) {
    "fa", "fas", "per" -> "فارسی Persian"
    "en", "eng" -> "English"
    else -> runCatching {
        Locale(lang).displayLanguage.ifBlank { lang }
    }.getOrDefault(lang)
}
