/*
 * Renders a Compose card for one live TV channel: a 16:9 tile that loads the channel logo from the
 * URL built by channelLogoUrl, overlays a LIVE badge and, when isFavorite is true, a heart marker,
 * and puts a single-line name underneath. Taps on the tile call onClick, while both a long-press
 * and a custom accessibility action call onToggleFavorite, so the favorite state stays with the
 * caller and comes back in as isFavorite. If the logo request fails, ChannelLogoFallback draws the
 * name's first letter and the name instead. chipSlug is a separate helper that turns a category
 * label into a lowercase, dash-joined slug.
 */
package com.braderix.mobile.feature.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.SubcomposeAsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.core.ui.util.isPersian

/** Website logo URL for a channel id. */
fun channelLogoUrl(channelId: Int): String = "${System.getProperty("ktime.media.url", "https://media.example")}/app/logos/ch-$channelId.png?v=1007"

/**
 * Channel card: a 16:9 logo tile (channel logo, initial fallback) with a LIVE badge and a
 * favorite marker, plus a name line below the tile. Takes [width] when given, otherwise fills
 * the parent's width.
 */
@Composable
fun LiveTvChannelCard(
    channelId: Int,
    name: String,
    isFavorite: Boolean,
    onClick: () -> Unit,
    onToggleFavorite: () -> Unit,
    modifier: Modifier = Modifier,
    width: Dp? = null,
    testTag: String = "phone-live-card-$channelId",
) {
    // The result only picks the layout direction of the name line below; the tile keeps the
    // inherited direction.
    val isPersian = isPersian(name)
    // Read during composition because ImageRequest.Builder needs a Context to build the logo
    // request.
    val context = LocalContext.current
    // An explicit width takes precedence over fillMaxWidth, and both are applied after the
    // caller's modifier, so the caller's own size modifiers come first in the chain.
    Column(
        modifier = (if (width != null) modifier.width(width) else modifier.fillMaxWidth())
            .testTag(testTag)
            .semantics {
                // The card's semantics carry the name, which is why the logo image below passes a
                // null contentDescription.
                contentDescription = name
                customActions = listOf(
                    CustomAccessibilityAction(label = "Toggle favorite") {
                        onToggleFavorite()
                        // Returning true reports the action as handled to the accessibility
                        // service.
                        true
                    },
                )
            },
        horizontalAlignment = Alignment.Start,
    ) {
        // Clipping comes before combinedClickable so the press ripple stays inside the rounded
        // shape. The long-press reuses the same callback as the accessibility action.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .clip(MaterialTheme.shapes.medium)
                .combinedClickable(onClick = onClick, onLongClick = onToggleFavorite),
            shape = MaterialTheme.shapes.medium,
            color = MaterialTheme.colorScheme.surfaceContainer,
        ) {
            // Channel logo; the name-based fallback is shown when the logo fails to load.
            Box(modifier = androidx.compose.ui.Modifier.fillMaxSize()) {
                // The error slot is composed only when the load fails. With ContentScale.Fit and
                // 16 dp padding, a logo of any aspect ratio stays whole inside the tile. The
                // crossfade lasts 150 ms.
                SubcomposeAsyncImage(
                    model = ImageRequest.Builder(context).data(channelLogoUrl(channelId)).crossfade(150).build(),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.fillMaxSize().padding(16.dp),
                    error = { ChannelLogoFallback(name) },
                )
                // The badge is drawn after the image, so it sits on top of the image. It shows
                // whether or not the logo loads.
                LiveBadge(modifier = Modifier.align(Alignment.TopStart).padding(6.dp))
                // BottomEnd follows the inherited layout direction, not the name-based one, so the
                // marker lands bottom-right in LTR and bottom-left in RTL.
                if (isFavorite) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(6.dp)
                            .size(20.dp)
                            .clip(CircleShape)
                            .background(KtimeBrand.ink.copy(alpha = 0.7f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(Icons.Filled.Favorite, contentDescription = null, tint = KtimeBrand.saffron, modifier = Modifier.size(12.dp))
                    }
                }
            }
        }
        // Only the name line is wrapped here. Under Rtl, its start alignment and its start/end
        // padding swap sides.
        CompositionLocalProvider(
            LocalLayoutDirection provides if (isPersian) LayoutDirection.Rtl else LayoutDirection.Ltr,
        ) {
            // Limited to one line and ellipsized, so a long name never changes the card's height.
            Text(
                name,
                style = MaterialTheme.typography.bodySmall,
                color = KtimeBrand.boneMute,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.fillMaxWidth().padding(start = 2.dp, top = 4.dp, end = 2.dp),
            )
        }
    }
}

/** Always-visible LIVE badge. */
@Composable
private fun LiveBadge(modifier: Modifier = Modifier) {
    // The 0.55 alpha lets the logo show through the badge background.
    Surface(
        modifier = modifier.testTag("phone-live-badge"),
        shape = RoundedCornerShape(4.dp),
        color = KtimeBrand.ink.copy(alpha = 0.55f),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The fixed 8.sp overrides the size from labelSmall, keeping the badge small whatever
            // the theme sets.
            Text("●", style = MaterialTheme.typography.labelSmall, color = KtimeBrand.alert, fontSize = 8.sp)
            Text("LIVE", style = MaterialTheme.typography.labelSmall, color = KtimeBrand.boneMute, fontSize = 8.sp)
        }
    }
}

/** Initial and name shown when the channel logo fails to load. */
@Composable
private fun ChannelLogoFallback(name: String) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // For example, " news" gives "N". A blank name gives "", which ifBlank replaces with
            // "K". uppercase can return more than one character for some letters, such as "ß"
            // becoming "SS".
            val initial = name.trim().take(1).uppercase().ifBlank { "K" }
            Text(initial, style = MaterialTheme.typography.titleMedium, color = KtimeBrand.bone.copy(alpha = 0.4f), fontSize = 24.sp)
            // The full name repeats under the initial, centered on one line, because the failed
            // logo no longer identifies the channel.
            Text(name, style = MaterialTheme.typography.labelSmall, color = KtimeBrand.boneMute, maxLines = 1, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center, modifier = Modifier.padding(start = 4.dp, top = 2.dp, end = 4.dp))
        }
    }
}

/** Lowercase, non-alphanumeric → '-', trimmed of leading/trailing '-', blank → "all" ("All Networks" → "all-networks"). */
internal fun chipSlug(cat: String): String =
    cat.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-').ifBlank { "all" }
