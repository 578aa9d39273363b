/*
 * Draws timed subtitle text over an ExoPlayer view. When the URL changes, the composable calls
 * fetchVtt on the IO dispatcher, passes the body to parseVtt and keeps the resulting cues in
 * Compose state. A second effect samples the player position every 100 ms, shifts it by the delay
 * and picks the first cue whose half-open start-to-end range covers it. The chosen text is split
 * into lines and drawn bottom-centered. parseVttTime turns each timestamp into milliseconds, or -1
 * when it cannot, and parseVtt then drops that cue.
 */
package com.braderix.mobile.feature.player

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.exoplayer.ExoPlayer
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Renders a VTT subtitle over the video.
 *
 * The supplied VTT URL is fetched directly and its cues are drawn on top of
 * the player.
 *
 * VTT parsing is the minimal WebVTT subset (cues with `start --> end`
 * timestamps + text lines). STYLE, REGION and other extended WebVTT features
 * are not implemented.
 *
 * Sync: a 10-Hz tick reads ExoPlayer.currentPosition and walks the cue list
 * to find the one covering the present moment.
 */
@Composable
fun SubtitleOverlay(
    player: ExoPlayer,
    vttUrl: String?,
    fontSize: Int,          // in sp
    bottomOffset: Float,    // in px
    delayMs: Int = 0,       // positive shifts cues later
    modifier: Modifier = Modifier,
) {
    // The cue list is a key of the polling effect, so replacing it restarts sampling against the
    // new list.
    var cues by remember { mutableStateOf<List<VttCue>>(emptyList()) }
    var currentText by remember { mutableStateOf("") }

    // Reload the cue list whenever the URL changes.
    LaunchedEffect(vttUrl) {
        // Cleared before the fetch so the previous file's line does not stay on screen while the
        // new one loads.
        currentText = ""
        if (vttUrl.isNullOrBlank()) {
            cues = emptyList()
            return@LaunchedEffect
        }
        val body = fetchVtt(vttUrl)
        // A failed fetch (null) and a body with no valid cues both give an empty list, which makes
        // the polling effect exit at once.
        cues = body?.let { parseVtt(it) }.orEmpty()
        Log.i("SubtitleOverlay", "loaded ${cues.size} cues for $vttUrl")
    }

    // 10-Hz position sample, restarted when the delay changes. Stop when the composable leaves the tree.
    LaunchedEffect(player, cues, delayMs) {
        if (cues.isEmpty()) {
            currentText = ""
            return@LaunchedEffect
        }
        while (true) {
            // Example: at 5,000 ms with delayMs 500 the lookup uses 4,500, so every cue appears
            // half a second later; the clamp keeps a large delay near the start from producing a
            // negative position.
            val pos = (player.currentPosition - delayMs).coerceAtLeast(0)
            // Linear scan where the first match wins on overlap; end is exclusive, so a cue ending
            // at 4,500 gives way to one starting at 4,500.
            val cue = cues.firstOrNull { pos >= it.startMs && pos < it.endMs }
            val newText = cue?.text ?: ""
            // Writing only on change avoids a recomposition on every tick.
            if (newText != currentText) currentText = newText
            delay(100)
        }
    }

    // Nothing is composed while no cue is active.
    if (currentText.isBlank()) return

    val density = LocalDensity.current
    // bottomOffset is in pixels, so it is converted to dp through the density before the fixed 32
    // dp margin is added.
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(bottom = with(density) { bottomOffset.toDp() } + 32.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Each line gets its own Text, so each carries its own background strip.
            for (line in currentText.lines()) {
                if (line.isBlank()) continue
                Text(
                    text = line,
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        fontSize = fontSize.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily(
                            Font(com.braderix.core.R.font.vazirmatn, FontWeight.Normal),
                            Font(com.braderix.core.R.font.vazirmatn, FontWeight.SemiBold),
                            Font(com.braderix.core.R.font.vazirmatn, FontWeight.Bold),
                        ),
                        // Translucent dark background so text reads against bright frames.
                        background = Color(0xB2000000),
                    ),
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                )
            }
        }
    }
}

private val VTT_TAG_RE = Regex("")

/**
 * Lines without an arrow, such as the header, cue ids and notes, are skipped. A timing line with a
 * valid start and an end after it opens a cue whose text is the following non-blank lines joined
 * by newlines. A timing line that fails this check is ignored, and its text lines are then scanned
 * as ordinary lines.
 */
fun parseVtt(content: String): List<VttCue> {
    val out = mutableListOf<VttCue>()
    val lines = content.lines()
    var i = 0
    while (i < lines.size) {
        val line = lines[i]
        val arrow = line.indexOf("-->")
        if (arrow >= 0) {
            val startStr = line.substring(0, arrow).trim()
            val after = line.substring(arrow + 3).trim()
            // end timestamp can be followed by cue settings (align:middle …).
            val endStr = after.split(Regex("")).firstOrNull().orEmpty()
            val startMs = parseVttTime(startStr)
            val endMs = parseVttTime(endStr)
            if (startMs >= 0 && endMs > startMs) {
                val sb = StringBuilder()
                // Step past the timing line; the outer increment later also steps over the blank
                // line that ended the text.
                i++
                while (i < lines.size && lines[i].isNotBlank()) {
                    if (sb.isNotEmpty()) sb.append('\n')
                    val raw = lines[i]
                    sb.append(VTT_TAG_RE.replace(raw, ""))
                    i++
                }
                // A timing line with no text lines yields no cue.
                if (sb.isNotEmpty()) {
                    out.add(VttCue(startMs, endMs, sb.toString()))
                }
            }
        }
        i++
    }
    return out
}

/**
 * Accepts h:mm:ss.fff or mm:ss.fff, with '.' or ',' before the fraction. Example: "01:02:03.5"
 * gives (3600 + 120 + 3) * 1000 + 500 = 3,723,500. The fraction is padded on the right, so ".5"
 * means 500 ms, and it is cut to three digits.
 */
fun parseVttTime(s: String): Long {
    if (s.isEmpty()) return -1L
    // Any non-numeric part throws and ends up as -1.
    return try {
        val parts = s.split(":")
        val h: Long
        val m: Long
        val secMs: String
        when (parts.size) {
            3 -> { h = parts[0].toLong(); m = parts[1].toLong(); secMs = parts[2] }
            2 -> { h = 0L; m = parts[0].toLong(); secMs = parts[1] }
            else -> return -1L
        }
        val sa = secMs.split(".", ",")
        val s2 = sa[0].toLong()
        val ms = if (sa.size > 1) sa[1].padEnd(3, '0').take(3).toLong() else 0L
        ((h * 3600 + m * 60 + s2) * 1000) + ms
    } catch (_: Throwable) {
        -1L
    }
}

/**
 * Returns the body on a 2xx status, or null on any other status or any exception, which is logged.
 * A URL without a scheme is joined to the backend host, with a slash inserted unless it already
 * starts with one.
 */
suspend fun fetchVtt(url: String): String? =
    withContext(Dispatchers.IO) {
        // Resolve relative URLs ("/cdn/...") against the backend host.
        val absolute = when {
            url.startsWith("http://") || url.startsWith("https://") -> url
            url.startsWith("/") -> "https://backend.example".trimEnd('/') + url
            else -> "${"https://backend.example".trimEnd('/')}/$url"
        }
        runCatching {
            val conn = (URL(absolute).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout = 15_000
                setRequestProperty("Accept", "")
            }
            try {
                // Other statuses return null without reading the body.
                if (conn.responseCode !in 200..299) return@runCatching null
                conn.inputStream.bufferedReader().use { it.readText() }
            } finally {
                // Runs on success and on the early null return alike.
                conn.disconnect()
            }
        }
            .onFailure { Log.w("SubtitleOverlay", "VTT fetch failed: $absolute", it) }
            .getOrNull()
    }
