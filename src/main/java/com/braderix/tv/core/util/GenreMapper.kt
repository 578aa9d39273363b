/*
 * Translates genre names through one fixed table: toEnglish looks up a single name and
 * toEnglishList applies that lookup to each entry of a list that may be null.
 */
package com.braderix.tv.core.util

/** Maps Farsi genre names to English. */
object GenreMapper {
    /**
     * Keys are Unicode escapes that must match the incoming text exactly, with no trimming, case
     * folding or normalization, so a stray space makes the lookup miss.
     */
    private val farsiToEnglish: Map<String, String> = mapOf(
        "\u062f\u0631\u0627\u0645" to "Drama",
        "\u06a9\u0645\u062f\u06cc" to "Comedy",
        "\u0627\u06a9\u0634\u0646" to "Action",
        "\u0647\u06cc\u062c\u0627\u0646 \u0627\u0646\u06af\u06cc\u0632" to "Thriller",
        "\u062a\u0631\u0633\u0646\u0627\u06a9" to "Horror",
        "\u0639\u0627\u0634\u0642\u0627\u0646\u0647" to "Romance",
        "\u0639\u0644\u0645\u06cc \u062a\u062e\u06cc\u0644\u06cc" to "Sci-Fi",
        "\u0645\u0627\u062c\u0631\u0627\u062c\u0648\u06cc\u06cc" to "Adventure",
        "\u062c\u0646\u0627\u06cc\u06cc" to "Crime",
        "\u0645\u0639\u0645\u0627\u06cc\u06cc" to "Mystery",
        "\u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc" to "Family",
        "\u0641\u0627\u0646\u062a\u0632\u06cc" to "Fantasy",
        "\u0627\u0646\u06cc\u0645\u06cc\u0634\u0646" to "Animation",
        "\u0645\u0633\u062a\u0646\u062f" to "Documentary",
        "\u062c\u0646\u06af\u06cc" to "War",
        "\u062a\u0627\u0631\u06cc\u062e\u06cc" to "History",
        "\u0645\u0648\u0633\u06cc\u0642\u06cc" to "Music",
        "\u0648\u0631\u0632\u0634\u06cc" to "Sports",
        "\u0628\u06cc\u0648\u06af\u0631\u0627\u0641\u06cc" to "Biography",
        "\u0648\u0633\u062a\u0631\u0646" to "Western",
        "\u06a9\u0648\u062f\u06a9 \u0648 \u0646\u0648\u062c\u0648\u0627\u0646" to "Kids",
        "\u0641\u06cc\u0644\u0645 \u06a9\u0648\u062a\u0627\u0647" to "Short Film",
        "\u0648\u0627\u0642\u0639\u06cc" to "Reality",
        "\u062a\u0627\u06a9 \u0634\u0648" to "Talk Show",
    )

    /**
     * On a miss the input comes back unchanged, so "Noir" stays "Noir" and lists can mix
     * translated and untranslated names.
     */
    fun toEnglish(farsi: String): String = farsiToEnglish[farsi] ?: farsi

    /**
     * A null list gives an empty list; otherwise there is one output per input, in the same order
     * and with duplicates kept.
     */
    fun toEnglishList(genres: List<String>?): List<String> =
        genres?.map { toEnglish(it) } ?: emptyList()
}
