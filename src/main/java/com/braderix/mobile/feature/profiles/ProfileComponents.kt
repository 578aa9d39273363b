/*
 * Renders the profile-picker pieces: a circular emoji avatar and a tappable tile built around it.
 * ProfileTile passes one avatar key from a UserProfileInfo into ProfileAvatar, which asks
 * ProfileViewModel for both the circle colour and the emoji, so the two always come from the same
 * key. The tile stacks the avatar, with its border, spinner and PIN badge overlaid in one Box,
 * above the name and the optional kids and "Current" markers. No state is held here; the caller
 * supplies isCurrent, isLoading and the click callback.
 */
package com.braderix.mobile.feature.profiles

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braderix.tv.core.network.dto.UserProfileInfo
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.core.ui.theme.v2.forDirection
import com.braderix.tv.core.ui.util.isPersian
import com.braderix.tv.feature.profiles.ProfileViewModel

/**
 * Avatar = colored circle with the emoji chosen for [avatarId].
 */
@Composable
fun ProfileAvatar(
    avatarId: String,
    size: Dp,
    modifier: Modifier = Modifier,
    emojiSize: Int = (size.value * 0.45f).toInt(),
) {
    // The caller's modifier starts the chain, so a border passed in from ProfileTile lands on the
    // same sized circle. The default emojiSize is the avatar size times 0.45, truncated: a 64.dp
    // avatar gives 28.8, so 28.sp.
    Box(
        modifier = modifier
            .size(size)
            .background(Color(ProfileViewModel.avatarColor(avatarId)), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // The emoji glyph is centred in the circle by the Box's contentAlignment.
        Text(ProfileViewModel.avatarEmoji(avatarId), fontSize = emojiSize.sp)
    }
}

/**
 * Profile tile with avatar, name and badges. [isLoading] shows a spinner
 * overlay and disables clicks.
 */
@Composable
fun ProfileTile(
    profile: UserProfileInfo,
    isCurrent: Boolean,
    avatarSize: Dp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
) {
    // The result picks the right-to-left variant of the label style for the name below.
    val persian = profile.name.isPersian()
    // Because widthIn comes before padding, the 8.dp padding counts inside the cap: a 96.dp avatar
    // caps the tile at 144.dp. clickable sits before padding, so the padded area is also tappable.
    Column(
        modifier = modifier
            .widthIn(max = avatarSize + 48.dp)
            .clickable(enabled = !isLoading, onClick = onClick)
            .padding(8.dp)
            .testTag("phone-profiles-tile-${profile.id}"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(contentAlignment = Alignment.Center) {
            // avatarValue wins whenever it is non-null; avatarId is used only as the fallback key.
            ProfileAvatar(
                avatarId = profile.avatarValue ?: profile.avatarId,
                size = avatarSize,
                modifier = if (isCurrent) {
                    // This 2.dp brand-coloured ring is what marks the active profile on the avatar
                    // itself.
                    Modifier.border(2.dp, KtimeBrand.saffronHi, CircleShape)
                } else Modifier,
            )
            // The spinner is centred over the avatar by the Box alignment, not placed beside it.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = KtimeBrand.saffron,
                    strokeWidth = 2.dp,
                )
            }
            if (profile.hasPin) {
                // A 22.dp translucent dark circle pinned to the avatar's bottom-end corner.
                Surface(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .size(22.dp),
                    shape = CircleShape,
                    color = KtimeBrand.ink.copy(alpha = 0.72f),
                ) {}
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // Long names are cut to one line with an ellipsis, so every tile keeps the same height for
        // the name row.
        Text(
            text = profile.name,
            style = if (persian) {
                MaterialTheme.typography.labelLarge.forDirection(LayoutDirection.Rtl)
            } else MaterialTheme.typography.labelLarge,
            color = KtimeBrand.bone,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
        )
        // The kids marker adds a 2.dp gap and an extraSmall-shaped surface under the name.
        if (profile.isKids) {
            Spacer(modifier = Modifier.height(2.dp))
            Surface(
                shape = MaterialTheme.shapes.extraSmall,
                color = MaterialTheme.colorScheme.surfaceContainerHighest,
            ) {}
        }
        // Both markers can show at once, and each brings its own 2.dp spacer, so they stack in
        // kids-then-current order.
        if (isCurrent) {
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = "Current",
                color = KtimeBrand.saffronHi,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
