/*
 * Renders the phone detail page for one title. DetailScreen collects the view model's UI state,
 * starts loading keyed on the content id, and shows a shimmer placeholder, an error view with
 * retry, or the scrolling content. DetailContent lays out the header art, title, metadata, play
 * controls, synopsis and optional editorial notes. For series and anime it adds a season picker
 * and the chosen season's episodes. Playback leaves the screen only through onPlay, which gets the
 * title id, the source string and an episode id: -1 from the main Play button, or season * 1000 +
 * episode number from an episode row.
 */
package com.braderix.mobile.feature.detail

import android.content.Context
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.BookmarkAdd
import androidx.compose.material.icons.outlined.BookmarkAdded
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material.icons.outlined.PlayCircle
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.braderix.mobile.ui.components.shimmer
import com.braderix.mobile.ui.theme.KtimeMonogramM3
import com.braderix.mobile.ui.theme.KtimePhoneType
import com.braderix.tv.core.network.dto.ContentDetail
import com.braderix.tv.core.network.dto.Editorial
import com.braderix.tv.core.network.dto.Episode
import com.braderix.tv.core.network.dto.WatchProgressResponse
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.core.ui.theme.v2.forDirection
import com.braderix.tv.core.ui.util.isPersian
import com.braderix.tv.core.ui.util.resolvePosterUrl
import com.braderix.tv.core.ui.util.wrapLtr
import com.braderix.tv.feature.detail.DetailViewModel

/**
 * Phone title detail screen. Loads the title through DetailViewModel and hands playback
 * requests to [onPlay].
 */
@Composable
fun DetailScreen(
    contentId: Int,
    source: String,
    onBack: () -> Unit,
    onPlay: (contentId: Int, source: String, episodeId: Int) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: DetailViewModel = hiltViewModel(),
) {
    // Collected with lifecycle awareness, so updates pause while the screen is below STARTED. Each
    // emission recomposes the branch choice below.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on contentId: the load runs on first composition and again when the id changes, but
    // not on plain recomposition or when only source changes.
    LaunchedEffect(contentId) { viewModel.loadContent(contentId) }

    // Remembered here, outside the when, so the scroll position is kept while the branch below
    // switches, for example through the shimmer and back to content.
    val listState = rememberLazyListState()
    Box(
        modifier
            .fillMaxSize()
            .background(KtimeBrand.ink)
            .testTag("phone-detail-root"),
    ) {
        val detail = state.content
        val error = state.error
        // Loaded content wins over both the loading flag and an error, so a reload or a failed
        // refresh keeps showing the old detail. If nothing is loading, nothing is loaded and there
        // is no error, only the back button is drawn.
        when {
            state.isLoading && detail == null -> DetailShimmer()
            // Retry reuses the same load call as the initial effect.
            detail == null && error != null -> DetailError(error) { viewModel.loadContent(contentId) }
            detail != null -> DetailContent(
                detail = detail,
                response = state.watchProgress,
                source = source,
                listState = listState,
                onPlay = onPlay,
                isInWatchlist = state.isInWatchlist,
                onToggleWatchlist = { viewModel.toggleWatchlist(detail.id) },
            )
        }

        // Back button drawn above the content.
        IconButton(
            onClick = onBack,
            modifier = Modifier
                .statusBarsPadding()
                .padding(4.dp)
                .testTag("phone-detail-back"),
            content = {
                Icon(
                    Icons.AutoMirrored.Outlined.ArrowBack,
                    contentDescription = "Back",
                    tint = KtimeBrand.bone,
                )
            },
        )
    }
}

/**
 * Builds one LazyColumn for the whole page. The per-title UI state, the chosen season and synopsis
 * expansion, is keyed on detail.id, so it resets when a different title is shown. Through
 * rememberSaveable it survives configuration changes.
 */
@Composable
private fun DetailContent(
    detail: ContentDetail,
    response: WatchProgressResponse?,
    source: String,
    listState: LazyListState,
    onPlay: (Int, String, Int) -> Unit,
    isInWatchlist: Boolean,
    onToggleWatchlist: () -> Unit,
) {
    val context = LocalContext.current
    // Only these two type strings get the season picker and episode list. Any other type gets
    // neither, even when episodes are present.
    val isEpisodic = detail.type == "series" || detail.type == "anime"
    val episodes = detail.episodes.orEmpty()
    // Distinct season numbers in ascending order, cached per title id. For example, episodes in
    // seasons 2, 1, 2 give [1, 2].
    val seasons = remember(detail.id) { episodes.map { it.seasonNumber }.distinct().sorted() }
    // Defaults to the lowest season, or to 1 when there are no episodes. For a new title id the
    // saved value is discarded.
    var selectedSeason by rememberSaveable(detail.id) { mutableIntStateOf(seasons.firstOrNull() ?: 1) }
    var synopsisExpanded by rememberSaveable(detail.id) { mutableStateOf(false) }
    // Episodes of the chosen season, in episode order. Recomputed when the title or the selection
    // changes.
    val seasonEpisodes = remember(detail.id, selectedSeason) {
        episodes.filter { it.seasonNumber == selectedSeason }.sortedBy { it.episodeNumber }
    }

    LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
        item { DetailHeader(detail, context) }

        item {
            Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                TitleBlock(detail)
                Spacer(Modifier.height(8.dp))
                MetaRow(detail)
                Spacer(Modifier.height(16.dp))
                // PlayCta gets the raw progress response and decides for itself whether to offer
                // Resume.
                PlayCta(detail, response, source, onPlay, isInWatchlist, onToggleWatchlist)
                Spacer(Modifier.height(16.dp))
                Synopsis(detail, synopsisExpanded) { synopsisExpanded = !synopsisExpanded }
                // The editorial block and the space above it exist only when the detail has
                // editorial data, and EditorialSection may still draw nothing.
                detail.editorial?.let {
                    Spacer(Modifier.height(24.dp))
                    EditorialSection(it)
                }
            }
        }

        // The picker and the rows need both an episodic type and at least one episode, so seasons
        // is never empty when the picker is shown.
        if (isEpisodic && episodes.isNotEmpty()) {
            item {
                SeasonSelector(
                    seasons = seasons,
                    selected = selectedSeason,
                    onSelect = { selectedSeason = it },
                )
            }
            // Keys combine season and episode number, so each pair must be unique within a season,
            // because LazyColumn rejects duplicate keys. The shared content type lets rows be
            // reused across seasons. For example, season 2 episode 7 reaches onPlay as 2007.
            items(
                seasonEpisodes,
                key = { "${it.seasonNumber}-${it.episodeNumber}" },
                contentType = { "episode" },
            ) { episode ->
                // The player takes the episode as season * 1000 + episode number.
                EpisodeRow(episode) { onPlay(detail.id, source, episode.seasonNumber * 1000 + episode.episodeNumber) }
            }
        }

        // Trailing space below the last item.
        item { Spacer(Modifier.height(32.dp)) }
    }
}

/** Backdrop across the top at 16:9 (the poster when there is no backdrop). */
@Composable
private fun DetailHeader(detail: ContentDetail, context: Context) {
    // Blank URLs count as missing, and the backdrop is tried before the poster. If both are
    // missing, the box still keeps its 16:9 size with the inkSoft fill.
    val art = detail.backdropUrl?.takeIf { it.isNotBlank() } ?: detail.posterUrl?.takeIf { it.isNotBlank() }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
            .background(KtimeBrand.inkSoft)
            .testTag("phone-detail-header"),
    ) {
        if (art != null) {
            // The chosen URL goes through resolvePosterUrl before loading, with a 150 ms
            // crossfade. Crop fills the 16:9 box and trims art of any other ratio.
            AsyncImage(
                model = ImageRequest.Builder(context).data(resolvePosterUrl(art)).crossfade(150).build(),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

/** Season chips; the selected season is drawn in saffron. */
@Composable
private fun SeasonSelector(seasons: List<Int>, selected: Int, onSelect: (Int) -> Unit) {
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Season numbers are distinct, so they serve as keys without clashing. A tap only reports
        // the season, and the caller changes the selection.
        items(seasons, key = { season -> season }, contentType = { "season-chip" }) { season ->
            FilterChip(
                selected = season == selected,
                onClick = { onSelect(season) },
                label = { SeasonChipLabel(season) },
                modifier = Modifier.height(48.dp).testTag("phone-detail-season-chip-${season}"),
                colors = FilterChipDefaults.filterChipColors(selectedContainerColor = KtimeBrand.saffron, selectedLabelColor = KtimeBrand.ink),
            )
        }
    }
}

@Composable
private fun TitleBlock(detail: ContentDetail) {
    // Blank titles are treated as absent. A Persian title leads in RTL, with the English title, if
    // any, below it in muted body type. Otherwise the English title alone takes the large style,
    // and an empty string is drawn when both are missing.
    val fa = detail.titleFa?.takeIf { it.isNotBlank() }
    val en = detail.title?.takeIf { it.isNotBlank() }
    Column(modifier = Modifier
        .fillMaxWidth()
        .testTag("phone-detail-title")) {
        if (fa != null) {
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                Text(fa, color = KtimeBrand.bone, style = MaterialTheme.typography.titleLarge.forDirection(LayoutDirection.Rtl))
            }
            if (en != null) Text(en, style = MaterialTheme.typography.bodyMedium, color = KtimeBrand.boneMute, modifier = Modifier
                .padding(top = 2.dp))
        } else {
            Text(en ?: "", style = MaterialTheme.typography.titleLarge, color = KtimeBrand.bone)
        }
    }
}

// Year and runtime are shown inline with the genres.
@Composable
private fun MetaRow(detail: ContentDetail) {
    // The year is wrapped with wrapLtr. The duration is split into hours and minutes, so 135 gives
    // "2h 15m" and 45 gives "45m". Null or non-positive durations are dropped.
    val parts = buildList {
        detail.year?.let { add(it.toString().wrapLtr()) }
        detail.durationMinutes?.takeIf { it > 0 }?.let {
            val h = it / 60
            val m = it % 60
            add(if (h > 0) "${h}h ${m}m" else "${m}m")
        }
    }
    // At most the first three genres are shown.
    val genres = detail.genres.orEmpty().take(3).joinToString(" · ")
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("phone-detail-meta"),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Parts and genres share one separator, which is added between them only when both have
        // text, for example "2019 · 2h 15m · Drama · Crime".
        val line = buildString {
            append(parts.joinToString(" · "))
            if (genres.isNotBlank()) {
                if (isNotEmpty()) append(" · ")
                append(genres)
            }
        }
        if (line.isNotBlank()) {
            // A weight without fill lets the text shrink to make room for the IMDb badge but never
            // stretch. With no year, duration or genre the text is skipped, leaving only the badge
            // if present.
            Text(
                text = line,
                style = MaterialTheme.typography.bodyMedium,
                color = KtimeBrand.boneMute,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f, fill = false),
            )
        }
        // The score is shown with one decimal, so 7.84 becomes 7.8.
        detail.ratingImdb?.let { score ->
            Spacer(Modifier.width(8.dp))
            Surface(shape = MaterialTheme.shapes.extraSmall, color = KtimeBrand.imdbGold) {
                Text(
                    text = "IMDb ${"%.1f".format(score).wrapLtr()}",
                    style = MaterialTheme.typography.labelMedium,
                    color = KtimeBrand.ink,
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                )
            }
        }
    }
}

/**
 * Resume counts only when a response exists, is not completed and has a positive position. For
 * example, position 1800 of 3600 seconds gives "Resume · 30:00 left" and a half-filled bar. A
 * duration of 0 gives plain "Resume" and no bar.
 */
@Composable
private fun PlayCta(
    detail: ContentDetail,
    response: WatchProgressResponse?,
    source: String,
    onPlay: (Int, String, Int) -> Unit,
    isInWatchlist: Boolean,
    onToggleWatchlist: () -> Unit,
) {
    val hasProgress = response != null && !response.completed && response.positionSeconds > 0
    val label = when {
        !hasProgress -> "Play"
        response == null -> "Play"
        else -> {
            // Clamped at zero, so a position past the reported duration shows 0:00 rather than a
            // negative time.
            val remaining = (response.durationSeconds - response.positionSeconds).coerceAtLeast(0)
            if (response.durationSeconds == 0) "Resume"
            else "Resume · ${formatHms(remaining)} left"
        }
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        // The My List toggle sits beside Play and shows whether the title is on the list.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The main button passes -1 as the episode id, not a season-and-episode code.
            Button(
                onClick = { onPlay(detail.id, source, -1) },
                modifier = Modifier
                    .weight(1f)
                    .height(52.dp)
                    .testTag("phone-detail-play"),
                shape = MaterialTheme.shapes.medium,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                ),
            ) {
                Icon(Icons.Outlined.PlayArrow, contentDescription = null, modifier = Modifier.size(20.dp))
                Spacer(Modifier.width(8.dp))
                Text(label, style = MaterialTheme.typography.labelLarge)
            }
            // The button only reports the tap. The icon, description and tint follow isInWatchlist
            // from the caller, so they change when the view model's state does.
            IconButton(onClick = onToggleWatchlist, modifier = Modifier.size(52.dp).testTag("phone-detail-watchlist")) {
                Icon(
                    if (isInWatchlist) Icons.Outlined.BookmarkAdded else Icons.Outlined.BookmarkAdd,
                    contentDescription = if (isInWatchlist) "Remove from My List" else "Add to My List",
                    tint = if (isInWatchlist) KtimeBrand.saffron else KtimeBrand.bone,
                )
            }
        }
        // Saffron progress bar under the Play button while playback is in progress.
        if (hasProgress && response != null && response.durationSeconds > 0) {
            // The check above keeps the duration positive, so the division is defined. The
            // fraction is clamped to 0..1 before it sizes the fill.
            val frac = response.positionSeconds.toFloat() / response.durationSeconds.toFloat()
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(3.dp)
                    .background(KtimeBrand.bone.copy(alpha = 0.15f)),
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(frac.coerceIn(0f, 1f))
                        .height(3.dp)
                        .background(KtimeBrand.saffron),
                )
            }
        }
    }
}

@Composable
private fun Synopsis(
    detail: ContentDetail,
    expanded: Boolean,
    onToggle: () -> Unit,
) {
    // The Persian description comes first, then the default one, and blank counts as missing. With
    // neither, the composable returns before drawing anything, including the toggle.
    val body = detail.descriptionFa?.takeIf { it.isNotBlank() }
        ?: detail.description?.takeIf { it.isNotBlank() }
        ?: return
    // Direction and style are decided by the chosen text itself, not by which field it came from.
    val isRtl = body.isPersian()
    Column(modifier = Modifier
        .fillMaxWidth()
        .animateContentSize(animationSpec = tween(durationMillis = 150))) {
        // When collapsed, the text is cut to four lines with an ellipsis. The toggle is drawn even
        // when the text fits, and animateContentSize eases the height change over 150 ms.
        CompositionLocalProvider(LocalLayoutDirection provides if (isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr) {
            Text(
                text = body,
                style = if (isRtl) MaterialTheme.typography.bodyLarge.forDirection(
                    LayoutDirection.Rtl,
                ) else MaterialTheme.typography.bodyLarge,
                color = KtimeBrand.bone,
                maxLines = if (expanded) Int.MAX_VALUE else 4,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.testTag("phone-detail-synopsis"),
            )
        }
        // The label language follows the body's direction, with Persian labels for RTL text. The
        // 48 dp height enlarges the tap target.
        Text(
            text = if (expanded) (if (isRtl) "کمتر" else "Less") else (if (isRtl) "بیشتر" else "More"),
            color = KtimeBrand.saffron,
            style = MaterialTheme.typography.labelLarge,
            modifier = Modifier
                .padding(top = 8.dp)
                .height(48.dp)
                .clickable(onClick = onToggle)
                .testTag("phone-detail-synopsis-more"),
        )
    }
}

// Editorial notes; each body picks its own text direction.
@Composable
private fun EditorialSection(editorial: Editorial) {
    // Sections keep this fixed order, and null or blank fields are skipped. Each pair is a heading
    // and its body.
    val sections = buildList {
        editorial.synopsis?.takeIf { it.isNotBlank() }?.let { add("Story" to it) }
        editorial.review?.takeIf { it.isNotBlank() }?.let { add("K-Time take" to it) }
        editorial.castNote?.takeIf { it.isNotBlank() }?.let { add("Cast & crew" to it) }
        editorial.contextNote?.takeIf { it.isNotBlank() }?.let { add("Context" to it) }
        editorial.watchNote?.takeIf { it.isNotBlank() }?.let { add("How to watch" to it) }
    }
    val lede = editorial.lede?.takeIf { it.isNotBlank() }
    // Only FAQs with both a question and an answer are kept, at most the first four.
    val faqs = editorial.faqs.orEmpty()
        .filter { !it.q.isNullOrBlank() && !it.a.isNullOrBlank() }
        .take(4)
    // Nothing is drawn, not even the heading, when there is no lede, section or FAQ.
    if (lede == null && sections.isEmpty() && faqs.isEmpty()) return

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("phone-detail-editorial"),
    ) {
        Text("EDITORIAL", color = KtimeBrand.saffron, style = MaterialTheme.typography.labelMedium)
        Spacer(Modifier.height(10.dp))
        lede?.let {
            EditorialBody(it, MaterialTheme.typography.titleMedium, KtimeBrand.bone)
            Spacer(Modifier.height(18.dp))
        }
        sections.forEach { (title, body) ->
            Text(title.uppercase(), color = KtimeBrand.boneMute, style = MaterialTheme.typography.labelSmall)
            Spacer(Modifier.height(4.dp))
            EditorialBody(body, MaterialTheme.typography.bodyMedium, KtimeBrand.bone)
            Spacer(Modifier.height(16.dp))
        }
        faqs.forEach {
            // The empty-string fallbacks only satisfy the nullable type, since the filter above
            // already dropped null or blank entries.
            EditorialBody(it.q ?: "", MaterialTheme.typography.titleSmall, KtimeBrand.bone)
            Spacer(Modifier.height(3.dp))
            EditorialBody(it.a ?: "", MaterialTheme.typography.bodyMedium, KtimeBrand.boneMute)
            Spacer(Modifier.height(14.dp))
        }
    }
}

/**
 * Shared by the lede, section bodies and FAQs, so each block picks its direction from its own
 * text.
 */
@Composable
private fun EditorialBody(text: String, style: TextStyle, color: Color) {
    // Persian text is laid out right-to-left with the RTL variant of the style.
    val isRtl = text.isPersian()
    CompositionLocalProvider(LocalLayoutDirection provides if (isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr) {
        Text(
            text = text,
            style = if (isRtl) style.forDirection(LayoutDirection.Rtl) else style,
            color = color,
        )
    }
}

/**
 * Internal rather than private, so other files in the module can use it. The name falls back from
 * a non-blank episodeName to title, then to "Episode N". A fixed 40 dp number column keeps the
 * names aligned across the 56 dp rows.
 */
@Composable
internal fun EpisodeRow(episode: Episode, onClick: () -> Unit) {
    val name = episode.episodeName.takeIf { it.isNotBlank() } ?: (episode.title ?: "Episode ${episode.episodeNumber}")
    val isRtl = name.isPersian()
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp)
                .testTag("phone-detail-episode-${episode.seasonNumber}-${episode.episodeNumber}"),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Box(modifier = Modifier.width(40.dp)) {
                Text("E${episode.episodeNumber}", color = KtimeBrand.boneMute, style = KtimePhoneType.mono)
            }
            // Only the name area switches direction. The episode number and the play icon keep the
            // surrounding order.
            CompositionLocalProvider(LocalLayoutDirection provides if (isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr) {
                Text(
                    text = name,
                    style = if (isRtl) MaterialTheme.typography.titleSmall.forDirection(LayoutDirection.Rtl) else MaterialTheme.typography.titleSmall,
                    color = KtimeBrand.bone,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
            }
            Icon(
                Icons.Outlined.PlayCircle,
                contentDescription = "Play",
                tint = KtimeBrand.boneMute,
                modifier = Modifier.size(24.dp),
            )
        }
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 16.dp),
            thickness = 1.dp,
            color = MaterialTheme.colorScheme.outlineVariant,
        )
    }
}

/**
 * A 16:9 block stands in for the header, and three bars stand in for text, the first at 70% width.
 */
@Composable
private fun DetailShimmer() {
    Column(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .shimmer(),
        )
        Column(modifier = Modifier.padding(16.dp)) {
            repeat(3) { idx ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth(if (idx == 0) 0.7f else 1f)
                        .height(16.dp)
                        .padding(vertical = 2.dp)
                        .shimmer(),
                )
                Spacer(Modifier.height(12.dp))
            }
        }
    }
}

/**
 * The fixed headline always shows, and the message below it only when non-blank.
 */
@Composable
private fun DetailError(message: String?, onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .testTag("phone-detail-error"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        KtimeMonogramM3(48.dp)
        Spacer(Modifier.height(16.dp))
        Text("Couldn't load this title", style = MaterialTheme.typography.titleMedium, color = KtimeBrand.bone, textAlign = TextAlign.Center)
        if (!message.isNullOrBlank()) {
            Text(message, style = MaterialTheme.typography.bodyMedium, color = KtimeBrand.boneMute, textAlign = TextAlign.Center, modifier = Modifier.padding(top = 4.dp))
        }
        Spacer(Modifier.height(16.dp))
        Button(onClick = onRetry, modifier = Modifier.testTag("phone-detail-retry")) {
            Text("Retry", style = MaterialTheme.typography.labelLarge)
        }
    }
}

/**
 * Splits seconds into hours, minutes and seconds, padding minutes and seconds to two digits. Hours
 * appear only when non-zero, so 3725 gives "1:02:05" and 125 gives "2:05".
 */
private fun formatHms(totalSeconds: Int): String {
    val h = totalSeconds / 3600
    val m = (totalSeconds % 3600) / 60
    val s = totalSeconds % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
}
