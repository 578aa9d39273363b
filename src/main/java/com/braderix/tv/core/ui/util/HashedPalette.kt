package com.braderix.tv.core.ui.util

import androidx.compose.ui.graphics.Color
import java.text.Normalizer
import java.util.Locale

/**
 * 12-gradient palette. Titles are mapped into this table via [hashTitle].
 */
val PALETTE: List<Gradient> = listOf(
    Gradient("ember",     Color(0xFF3B1F1A), Color(0xFF1A0E0C)),
    Gradient("aubergine", Color(0xFF2A1933), Color(0xFF120A17)),
    Gradient("moss",      Color(0xFF1F2E23), Color(0xFF0C1410)),
    Gradient("slate",     Color(0xFF1E2732), Color(0xFF0B1018)),
    Gradient("oxblood",   Color(0xFF3A1620), Color(0xFF170A0E)),
    Gradient("dune",      Color(0xFF332515), Color(0xFF14100A)),
    Gradient("teal",      Color(0xFF132A30), Color(0xFF081317)),
    Gradient("plum",      Color(0xFF2D1A2C), Color(0xFF130A13)),
    Gradient("olive",     Color(0xFF2A2A15), Color(0xFF121208)),
    Gradient("bronze",    Color(0xFF33220F), Color(0xFF150E06)),
    Gradient("indigo",    Color(0xFF1A1F3B), Color(0xFF0A0C1A)),
    Gradient("rust",      Color(0xFF3B251A), Color(0xFF180E0A)),
)

/** Accent used when no placeholder type is known. */
val UntypedAccent: Color = Color(0xFFEFEAD9).copy(alpha = 0.35f)

/**
 * 32-bit FNV-1a hash of the NFKC-normalized, lowercased, trimmed title.
 */
fun hashTitle(input: String): Int {
    // Normalizing first makes "Dune", " dune " and full-width forms hash alike, so they share a
    // gradient.
    val norm = Normalizer.normalize(input, Normalizer.Form.NFKC)
        .lowercase(Locale.ROOT)
        .trim()

    // The FNV-1a offset basis does not fit a signed Int; going through Long keeps the 32-bit
    // pattern.
    var h = (0x811C9DC5L).toInt()
    for (c in norm) {
        // This hashes UTF-16 code units rather than UTF-8 bytes, so non-ASCII titles differ from
        // byte-wise FNV-1a.
        h = h xor c.code
        // Int multiplication wraps modulo 2^32, as 32-bit FNV requires.
        h *= 0x01000193
    }
    return h
}

/**
 * Title → gradient via unsigned hash mod palette size.
 */
fun paletteFor(title: String): Gradient {
    // The hash is often negative, so a plain % could give a negative index; the unsigned remainder
    // always lands in 0..11. Resizing or reordering PALETTE remaps every title.
    val idx = java.lang.Integer.remainderUnsigned(hashTitle(title), PALETTE.size)
    return PALETTE[idx]
}

/**
 * Both a null type and an unmapped one fall back to UntypedAccent.
 */
fun accentFor(type: PlaceholderType?): Color =
    type?.accent ?: UntypedAccent
