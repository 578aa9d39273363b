package com.braderix.tv.feature.search

import com.braderix.tv.core.network.dto.ContentSummary
import com.braderix.tv.core.network.dto.G10Content

/**
 * Maps a G10 item into the shared summary type; its IMDb rating fills tmdbRating and source marks
 * it as "g10".
 */
private fun G10Content.toContentSummary(): ContentSummary = ContentSummary(
    id = id,
    title = title,
    titleFa = titleFa,
    slug = slug,
    mediaType = contentType,
    year = year,
    tmdbRating = ratingImdb,
    posterPath = posterUrl,
    genres = genreList(),
    null,
    source = "g10",
)
