package com.braderix.tv.core.ui.util

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.max

private val POSTER        = RatioSpec(300,  450,  34,  20, 3, 22)
private val BACKDROP      = RatioSpec(640,  360,  60,  26, 2, 32)
private val SQUARE        = RatioSpec(240,  240,  26,  16, 2, 16)
private val TILE_4x3      = RatioSpec(320,  240,  28,  18, 2, 18)
private val HERO_BLEED    = RatioSpec(1600, 700,  110, 42, 2, 72)
private val CHANNEL_SQUARE = RatioSpec(240, 240,  28,  16, 2, 14)

/**
 * Look up ratio spec for given ratio and variant.
 */
fun specFor(ratio: PlaceholderRatio, variant: PlaceholderVariant): RatioSpec {
    // The Channel variant ignores the ratio.
    if (variant == PlaceholderVariant.Channel) return CHANNEL_SQUARE
    return when (ratio) {
        PlaceholderRatio.R2x3   -> POSTER
        PlaceholderRatio.R16x9  -> BACKDROP
        PlaceholderRatio.R1x1   -> SQUARE
        PlaceholderRatio.R4x3   -> TILE_4x3
        PlaceholderRatio.Bleed  -> HERO_BLEED
    }
}

/**
 * Fit text to ratio spec.
 * Tries fonts from maxFont down to minFont in steps of 2 and returns the first one whose
 * wrap isn't truncated; otherwise wraps at minFont with an ellipsis.
 * Returns FitResult(fontSize, lines).
 */
fun fitText(text: String, spec: RatioSpec): FitResult {
    // Collapsing all whitespace, newlines included, means split(" ") in wrap never yields empty
    // words.
    val collapsed = text.replace(Regex("\\s+"), " ").trim()
    if (collapsed.isEmpty()) {
        // Empty text still yields one line at minFont.
        return FitResult(fontSize = spec.minFont, lines = listOf(""))
    }

    val avgChar = 0.55

    val innerW = spec.viewW - spec.pad * 2

    // 1) Try fonts from maxFont downward. As soon as we find one that fits, stop.
    for (font in spec.maxFont downTo spec.minFont step 2) {
        // For example, innerW 600 at font 40 gives 600 / 22 = 27 characters per line. The floor of
        // 4 stops very large fonts from hard-breaking words into tiny pieces.
        val maxChars = max(4, (innerW / (font * avgChar)).toInt())
        val wrapped = wrap(collapsed, maxChars, spec.maxLines)
        // With step 2, minFont itself is skipped when maxFont - minFont is odd; the fallback below
        // still uses it.
        if (!wrapped.truncated) {
            return FitResult(fontSize = font, lines = wrapped.lines)
        }
    }

    // 2) No font (even minFont) fit cleanly — render with ellipsis at minFont.
    val maxChars = max(4, (innerW / (spec.minFont * avgChar)).toInt())
    // wrap has already put the ellipsis on the last line, so the truncated flag is not needed
    // here.
    val wrapped = wrap(collapsed, maxChars, spec.maxLines)
    return FitResult(fontSize = spec.minFont, lines = wrapped.lines)
}

/**
 * Greedy word-wrap at `maxChars` per line, stopping at `maxLines`.
 * The flag indicates whether text was left over or the last line overflowed.
 */
private fun wrap(text: String, maxChars: Int, maxLines: Int): WrapResult {
    val words = text.split(" ")
    val lines = mutableListOf<String>()
    var current = ""
    var truncated = false

    fun flush() {
        if (current.isNotEmpty()) {
            lines += current
            current = ""
        }
    }

    val queue = ArrayDeque(words)

    outer@ while (queue.isNotEmpty() && lines.size < maxLines) {
        var w = queue.removeFirst()

        if (w.length > maxChars) {
            // Hard-break the long word. If we have a `current` line in flight,
            // push it first.
            flush()
            if (lines.size >= maxLines) {
                // Can't fit more lines. Truncate.
                queue.addFirst(w)
                truncated = true
                break@outer
            }
            // Now chunk the word into lines. The last chunk becomes `current`
            // so subsequent small words can fit on the same line.
            while (w.length > maxChars && lines.size < maxLines - 1) {
                lines += w.substring(0, maxChars)
                w = w.substring(maxChars)
            }
            current = w
            continue
        }

        val next = if (current.isEmpty()) w else "$current $w"
        if (next.length <= maxChars) {
            current = next
        } else {
            flush()
            if (lines.size < maxLines) {
                current = w
            } else {
                // Whole remaining text can't fit. Truncate.
                queue.addFirst(w)
                truncated = true
                break@outer
            }
        }
    }

    // A pending line with no room left counts as leftover text.
    if (current.isNotEmpty() && lines.size < maxLines) lines += current
    else if (current.isNotEmpty() && lines.size >= maxLines) {
        truncated = true
        queue.addFirst(current)
    }

    // If anything was left in the queue, we have to truncate.
    if (queue.isNotEmpty()) truncated = true

    // Ellipsize last line if it overflows.
    if (lines.isNotEmpty() && lines.last().length > maxChars) {
        truncated = true
    }
    if (truncated && lines.isNotEmpty()) {
        lines[lines.size - 1] = ellipsize(lines.last(), maxChars)
    }

    return WrapResult(lines = lines.toList(), truncated = truncated)
}

private fun ellipsize(line: String, maxChars: Int): String {
    val budget = maxChars
    // Here line.length >= maxChars, so the substring is in range. For maxChars >= 2 the result
    // never exceeds maxChars; "abcdef" at 5 gives "abcd…".
    if (line.length + 1 <= budget) {
        // Append ellipsis.
        return "${line.trimEnd()}…"
    }
    // Trim further to make room for the ellipsis.
    val shortened = line.substring(0, max(1, budget - 1))
    return "${shortened.trimEnd()}…"
}

/**
 * Strip "205: " or "205. " or "205 - " or "205– " style channel-number prefixes from
 * a title. Returns (number?, title); the number is null when there is no prefix.
 */
fun stripChannelNumber(name: String): Pair<String?, String> {
    // Up to four leading digits followed by at least one separator and a non-empty rest, e.g.
    // "1917 Film" gives ("1917", "Film"), while "2049" alone is left as is.
    val re = Regex("""^\s*(\d{1,4})[\s:.\-–]+(.+)$""")
    val m = re.find(name) ?: return null to name
    return m.groupValues[1] to m.groupValues[2].trim()
}

/** Pad in dp for a ratio spec. */
fun RatioSpec.padDp(): Dp = pad.dp
