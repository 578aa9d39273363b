package com.braderix.tv.core.ui.util

import androidx.compose.ui.unit.LayoutDirection

/**
 * Check if text contains Persian/Arabic characters.
 * Returns true if any character is in the Arabic block (U+0600..U+06FF)
 * or Arabic Presentation Forms (U+FB50..U+FDFF, U+FE70..U+FEFF).
 */
fun isPersian(text: String?): Boolean {
    // Any single match makes the whole string count, e.g. "Matrix ۲" returns true.
    if (text.isNullOrEmpty()) return false

    for (ch in text) {
        when {
            // Arabic block
            ch.code in 0x0600..0x06FF -> return true
            // Arabic Presentation Forms A & B
            ch.code in 0xFB50..0xFDFF -> return true
            ch.code in 0xFE70..0xFEFF -> return true
        }
    }
    return false
}

/** Extension form of [isPersian]. */
@JvmName("isPersianText")
fun String?.isPersian(): Boolean = isPersian(this)

/**
 * Heuristic to detect layout direction from Persian/Arabic character presence.
 * If the text contains any Persian/Arabic characters, it's RTL.
 */
fun detectLayoutDirection(text: String?): LayoutDirection =
    if (isPersian(text)) LayoutDirection.Rtl else LayoutDirection.Ltr

/**
 * Prefer Persian string if present, else fall back to English.
 */
fun preferPersian(persian: String?, english: String?): String? {
    // Blank strings count as absent, so "  " falls back to the other language, and two blanks give
    // null.
    val p = persian?.takeIf { it.isNotBlank() }
    val e = english?.takeIf { it.isNotBlank() }
    return p ?: e
}

/**
 * Prefer English string if present, else fall back to Persian.
 */
fun preferEnglish(persian: String?, english: String?): String? {
    val e = english?.takeIf { it.isNotBlank() }
    val p = persian?.takeIf { it.isNotBlank() }
    return e ?: p
}

/**
 * Wrap a token in a left-to-right embedding (LRE ... PDF).
 */
fun String.wrapLtr(): String = "\u202A$this\u202C"

/**
 * Check if text is RTL-dominant: the count of RTL characters is at least 30%
 * of the count of letters.
 */
fun isRtlDominant(text: String?): Boolean {
    if (text.isNullOrEmpty()) return false

    var rtlChars = 0
    var totalChars = 0

    for (ch in text) {
        // Letters and RTL characters are counted separately, so RTL digits and marks raise the
        // numerator without raising the denominator. For example, "Film فیلم" gives 4 of 8, which
        // is 0.5, so true.
        if (ch.isLetter()) totalChars++
        when {
            // Hebrew block
            ch.code in 0x0590..0x05FF -> rtlChars++
            // Arabic block
            ch.code in 0x0600..0x06FF -> rtlChars++
            // Syriac
            ch.code in 0x0700..0x074F -> rtlChars++
            // Arabic Supplement
            ch.code in 0x0750..0x077F -> rtlChars++
            // Thaana
            ch.code in 0x0780..0x07BF -> rtlChars++
            // Samaritan
            ch.code in 0x0800..0x083F -> rtlChars++
            // Arabic Extended-A
            ch.code in 0x08A0..0x08FF -> rtlChars++
            // Hebrew presentation forms
            ch.code in 0xFB1D..0xFB4F -> rtlChars++
            // Arabic Presentation Forms
            ch.code in 0xFB50..0xFDFF -> rtlChars++
            ch.code in 0xFE70..0xFEFF -> rtlChars++
        }
    }

    // Text with no letters, even Arabic-Indic digits only, counts as not RTL-dominant.
    if (totalChars == 0) return false
    // Unlike isPersian, Hebrew, Syriac, Thaana and Samaritan count here too.
    return (rtlChars.toDouble() / totalChars) >= 0.3
}
