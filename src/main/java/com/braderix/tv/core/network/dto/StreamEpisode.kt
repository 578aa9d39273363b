/*
 * Holds one episode's stream data read from JSON: optional season and episode numbers, a name,
 * quality and subtitle lists, and optional intro, outro and previously markers, each falling back
 * to its default when absent.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * StreamEpisodeJsonAdapter relies on these defaults for any key missing from the JSON.
 */
@JsonClass(generateAdapter = true)
data class StreamEpisode(
    @Json(name = "season") val season: Int? = null,
    @Json(name = "episode") val episode: Int? = null,
    @Json(name = "episode_name") val episodeName: String = "",
    @Json(name = "qualities") val qualities: List<QualityOption> = emptyList(),
    @Json(name = "subtitles") val subtitles: List<SubtitleTrack> = emptyList(),

    @Json(name = "intro_start") val introStart: Int? = null,
    @Json(name = "intro_end") val introEnd: Int? = null,
    @Json(name = "outro_start") val outroStart: Int? = null,
    @Json(name = "previously_start") val previouslyStart: Int? = null,
    @Json(name = "previously_end") val previouslyEnd: Int? = null
)
