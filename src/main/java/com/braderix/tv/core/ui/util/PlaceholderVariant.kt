package com.braderix.tv.core.ui.util

/** Visual context for artwork placeholders on TV surfaces. */
enum class PlaceholderVariant {
    /**
     * Entries are declared in this order, so reordering them changes their ordinal values.
     */
    Poster,
    Channel,
    Hero,
}
