package com.braderix.tv.feature.player

import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes

import com.braderix.tv.core.network.dto.QualityOption
import com.braderix.tv.core.network.dto.StreamEpisode

// Session heartbeat interval.
private const val HEARTBEAT_INTERVAL_MS = 60_000L

// Logcat tag for the player VM's diagnostics.
private const val TAG = "KTimePlayer"

const val SIDECAR_ID_PREFIX = "ktime-sidecar-"

// ── HEVC codec gate ──────────────────────────────────────────────────────
//
// On devices without HEVC support, an HEVC selection is swapped for an H.264
// rendition so the track selector is never handed a mix of codecs.
//
// Logic:  if the device supports HEVC, keep the selection as is. Otherwise
//   pick the H.264 rendition for the selection's height (or the first H.264
//   one). If no H.264 exists for the title, keep the HEVC selection.
internal fun isHevcLabel(label: String): Boolean {
    val l = label.lowercase()
    return "hevc" in l || "h265" in l || "h.265" in l || "x265" in l
}

internal fun isH264Label(label: String): Boolean {
    val l = label.lowercase()
    return "h264" in l || "h.264" in l || "avc" in l || "x264" in l
}

/**
 * Replace `selected` so the resulting rendition set can't mix HEVC
 * and H.264 in the ExoPlayer track selector on devices that don't support HEVC.
 * No-op for devices that DO support HEVC.
 */
internal fun applyHevcGate(
    selected: QualityOption?,
    qualities: List<QualityOption>,
    hevcSupported: Boolean,
): QualityOption? {
    if (selected == null || hevcSupported) return selected
    if (!isHevcLabel(selected.label)) return selected
    val h264 = qualities.filter { isH264Label(it.label) }
    if (h264.isEmpty()) return selected  // accept the mixed-codec risk; better than picking nothing
    // Match by quality height when possible (1080p HEVC → 1080p H.264).
    val targetHeight = qualityHeight(selected.label)
    // Null heights match each other. If no height matches, the first H.264 rendition is used.
    return h264.firstOrNull { qualityHeight(it.label) == targetHeight } ?: h264.first()
}

/**
 * Takes the first run of digits, so "1080p" gives 1080 and a label with no digits gives null.
 */
internal fun qualityHeight(label: String): Int? = Regex("\\d+").find(label)?.value?.toIntOrNull()

/**
 * Pick a rendition from the user's saved quality preference.
 *
 * 'auto' or blank → return qualities[0].
 * Numeric  ('2160', '1080', '720', '480') → first entry whose first number in
 *   the label equals it, so "11080p" doesn't match "1080".
 * Other text → first entry whose label contains it (ignoring case).
 * No match  → falls back to qualities[0].
 */
internal fun selectQualityByPreference(
    qualities: List<QualityOption>,
    pref: String,
): QualityOption? {
    if (qualities.isEmpty()) return null
    if (pref.isBlank() || pref.equals("auto", ignoreCase = true)) return qualities.first()
    // A non-numeric preference such as "hd" is matched as a label substring instead of a height.
    val targetHeight = pref.toIntOrNull() ?: return qualities.firstOrNull {
        it.label.contains(pref, ignoreCase = true)
    } ?: qualities.first()
    return qualities.firstOrNull { qualityHeight(it.label) == targetHeight }
        ?: qualities.first()
}

/**
 * Decode an encoded episode_id (season * 1000 + episode) back to (season, episode).
 * Null or non-positive ids decode to (null, null).
 */
internal fun decodeEpisodeId(episodeId: Int?): Pair<Int?, Int?> {
    if (episodeId == null || episodeId <= 0) return (null to null)
    // Integer division splits the code. For example, 2013 gives season 2, episode 13, and any id
    // under 1000 gives season 0.
    val season = episodeId / 1000
    val episode = episodeId % 1000
    return season to episode
}

/**
 * Resolve a server-emitted stream URL to one we can hand ExoPlayer.
 *
 * Relative URLs are resolved against the site base; absolute http(s) URLs
 * pass through unchanged.
 */
internal fun resolveStreamUrl(url: String): String {
    if (url.startsWith("http://") || url.startsWith("https://")) return url
    val base = "https://streaming.example".trimEnd('/')
    val path = if (url.startsWith("/")) url else "/$url"
    return "$base$path"
}

/**
 * Build the ExoPlayer MediaItem list from the backend episode list, using each
 * episode's first quality. Episodes without a quality URL are skipped; HLS and
 * DASH URLs get their MIME type set explicitly.
 */
internal fun buildMediaItems(
    episodes: List<StreamEpisode>,
    baseUrl: String,
    contentId: Int,
): List<MediaItem> {
    return episodes.mapNotNull { ep ->
        val q = ep.qualities.firstOrNull() ?: return@mapNotNull null
        val url = q.url ?: return@mapNotNull null
        val fullUrl = resolveStreamUrl(url)
        val lowerUrl = fullUrl.lowercase()
        MediaItem.Builder()
            .setUri(fullUrl)
            .setMediaId("${contentId}_${ep.season ?: 0}_${ep.episode ?: 0}")
            .apply {
                when {
                    // Query-string forms are matched too. A URL with no recognised extension gets
                    // no MIME type, and ExoPlayer infers it.
                    lowerUrl.endsWith(".m3u8") || ".m3u8?" in lowerUrl || ".m3u8&" in lowerUrl ->
                        setMimeType(MimeTypes.APPLICATION_M3U8)
                    lowerUrl.endsWith(".mpd") || ".mpd?" in lowerUrl ->
                        setMimeType(MimeTypes.APPLICATION_MPD)
                }
            }
            .build()
    }
}
