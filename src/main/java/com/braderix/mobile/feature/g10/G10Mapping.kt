package com.braderix.mobile.feature.g10

import com.braderix.tv.core.network.dto.ContentSummary
import com.braderix.tv.core.network.dto.G10Content

/**
 * Maps a G10 item to a [ContentSummary]; an empty genre list becomes null.
 */
fun G10Content.toContentSummary(): ContentSummary = ContentSummary(
    id = id, title = title, titleFa = titleFa, slug = slug,
    type = contentType, year = year, ratingImdb = ratingImdb,
    posterUrl = posterUrl,
    genres = genreList().takeIf { it.isNotEmpty() },
    source = "g10",
)
