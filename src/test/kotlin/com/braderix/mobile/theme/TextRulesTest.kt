/*
 * Checks the text helpers as plain JUnit tests: isPersian in both its forms, the font swap of
 * forDirection, wrapLtr, and the font size and lines fitText picks for placeholder art. Each case
 * asserts an exact result.
 */
package com.braderix.mobile.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import com.braderix.tv.core.ui.theme.v2.forDirection
import com.braderix.tv.core.ui.theme.v2.monaSans
import com.braderix.tv.core.ui.theme.v2.vazirmatn
import com.braderix.tv.core.ui.util.FitResult
import com.braderix.tv.core.ui.util.PlaceholderRatio
import com.braderix.tv.core.ui.util.PlaceholderVariant
import com.braderix.tv.core.ui.util.fitText
import com.braderix.tv.core.ui.util.isPersian
import com.braderix.tv.core.ui.util.specFor
import com.braderix.tv.core.ui.util.wrapLtr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The direction rules screens pick fonts and embeddings by, and the placeholder title fit. */
class TextRulesTest {
    @Test
    fun directionRules() {
        // The second string mixes a Latin word with one non-Latin digit, so a single such
        // character is enough.
        for (t in listOf("سلام", "Matrix ۲", "\uFB56", "\uFE8D")) {
            assertTrue(t, isPersian(t)); assertTrue(t, t.isPersian())
        }
        // Null, the empty string and a plain Latin title all count as not Persian.
        for (t in listOf("Matrix 2", "", null, "שלום")) {
            assertFalse("$t", isPersian(t)); assertFalse("$t", t.isPersian())
        }

        val style = TextStyle(fontFamily = monaSans, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        // Right to left keeps size and weight and swaps only the font family; left to right
        // returns the very same instance, as assertSame checks.
        val rtl = style.forDirection(LayoutDirection.Rtl)
        assertEquals(style.copy(fontFamily = vazirmatn), rtl)
        assertEquals(rtl, forDirection(style, LayoutDirection.Rtl))
        assertSame(style, forDirection(style, LayoutDirection.Ltr))

        assertEquals("\u202A2019\u202C", "2019".wrapLtr())
    }

    @Test
    fun placeholderTitlesFitTheLargestFontThatHoldsThemWhole() {
        val poster = specFor(PlaceholderRatio.R2x3, PlaceholderVariant.Poster)
        // Surrounding spaces and the newline are trimmed before fitting.
        assertEquals(FitResult(poster.maxFont, listOf("Dune")), fitText("  Dune \n", poster))
        // Blank input gives one empty line at the smallest font.
        assertEquals(FitResult(poster.minFont, listOf("")), fitText(" \n ", poster))

        val long = "The Lord of the Rings The Return of the King"
        val fit = fitText(long, poster)
        // until excludes maxFont, so the long title was shrunk below the largest size but kept at
        // or above the smallest.
        assertTrue(fit.fontSize in poster.minFont until poster.maxFont)
        assertEquals(long, fit.lines.joinToString(" "))

        // A word longer than a line is broken into pieces, not cut.
        val word = "Supercalifragilisticexpialidocious"
        assertEquals(word, fitText(word, poster).lines.joinToString(""))

        // Too long for any font: the smallest font, maxLines lines, the last one ellipsized.
        val tooLong = fitText("word ".repeat(60), poster)
        // The inner width divided by 0.55 of the smallest font bounds a line's characters: width
        // 100, pad 10 and font 10 give 80 / 5.5 = 14.
        val maxChars = ((poster.viewW - 2 * poster.pad) / (poster.minFont * 0.55)).toInt()
        assertEquals(poster.minFont, tooLong.fontSize)
        assertEquals(poster.maxLines, tooLong.lines.size)
        assertTrue(tooLong.lines.last().endsWith("…"))
        assertTrue(tooLong.lines.all { it.length <= maxChars })

        // The channel variant ignores the ratio.
        assertEquals(specFor(PlaceholderRatio.R1x1, PlaceholderVariant.Channel), specFor(PlaceholderRatio.R16x9, PlaceholderVariant.Channel))
    }
}
