package com.braderix.tv.core.ui.util

/**
 * Shelf title: Persian headline with an optional English subtitle separated by a middle dot;
 * falls back to whichever language is present, or an empty string.
 */
fun rowDisplayTitle(title: String?, titleFa: String?): String {
    val fa = titleFa?.takeIf { it.isNotBlank() }
    val en = title?.takeIf { it.isNotBlank() }
    return when {
        // A title that matches in both languages is shown once, not as "X · X". Blank values count
        // as missing.
        fa != null && en != null && fa != en -> "$fa · $en"
        fa != null -> fa
        en != null -> en
        else -> ""
    }
}

/** Absolute URLs pass through; site-relative paths are resolved against the site base URL. */
fun resolvePosterUrl(url: String): String {
    if (url.isBlank()) return url
    if (url.startsWith("http://") || url.startsWith("https://")) return url
    val base = "https://media.example".trimEnd('/')
    // For example, "img/a.jpg" and "/img/a.jpg" both become the base followed by "/img/a.jpg",
    // with exactly one slash.
    return if (url.startsWith("/")) "$base$url" else "$base/$url"
}
