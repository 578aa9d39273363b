/*
 * Builds the account tab. MyKtimeScreen collects the account, the subscription line and the kids
 * state from three view models. It turns them into a sign-out handler, a kids-row click handler
 * and a kids status label, then draws either a single-column card stack or a two-pane rail layout,
 * depending on whether the window width class is Expanded. Both layouts share AccountCard and
 * PairTvCard and receive the same handlers; the compact one lists HubRow items and the wide one
 * lists RailEntry items. MyKtimeScreen alone owns the saveable flag that shows the kids PIN sheet,
 * and the layouts only set it through onKidsClick. The restart functions at the end re-run each
 * composable with captured arguments through the shared restart helper.
 */
package com.braderix.mobile.feature.my

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowForwardIos
import androidx.compose.material.icons.automirrored.outlined.PlaylistAddCheck
import androidx.compose.material.icons.outlined.Bookmark
import androidx.compose.material.icons.outlined.CastConnected
import androidx.compose.material.icons.outlined.ChildCare
import androidx.compose.material.icons.outlined.CreditCard
import androidx.compose.material.icons.outlined.ManageAccounts
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.VerticalDivider
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braderix.mobile.feature.kids.KidsManageSheet
import com.braderix.mobile.feature.settings.PhoneSettingsViewModel
import com.braderix.mobile.navigation.LocalWindowSizeClass
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import com.braderix.tv.feature.kids.KidsViewModel
import com.braderix.tv.feature.profiles.ProfileViewModel

/**
 * The "My" tab — signed-in account + account surfaces (Requests, Subscription,
 * Settings, Manage profiles).
 */
@Composable
fun MyKtimeScreen(
    onSignedOut: () -> Unit,
    onOpenProfiles: () -> Unit,
    onOpenManageProfiles: () -> Unit,
    onOpenWatchlist: () -> Unit,
    onOpenSettings: () -> Unit,
    onPairTv: () -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenRequests: () -> Unit,
    onOpenSubscription: () -> Unit,
    onKidsSetup: () -> Unit,
    onKidsGate: () -> Unit,
    onKidsEnabled: () -> Unit,
    modifier: Modifier = Modifier,
    myKtimeViewModel: MyKtimeViewModel = hiltViewModel(),
    phoneSettingsViewModel: PhoneSettingsViewModel = hiltViewModel(),
    kidsViewModel: KidsViewModel = hiltViewModel(),
    notificationCount: Int = 0,
) {
    // collectAsStateWithLifecycle keeps VM flow collection scoped to the
    // lifecycle.
    val account     by myKtimeViewModel.account.collectAsStateWithLifecycle()
    // subLine may be null. When it is null, the account card drops its chip and the two-pane
    // Overview drops its text line.
    val subLine     by myKtimeViewModel.subscriptionLine.collectAsStateWithLifecycle()
    // hasPin and isEnabled from this state drive both the click handler and the status label
    // below. kidsState is also a key of the remember at the next handler, so a new state rebuilds
    // that lambda instead of leaving it with an old value.
    val kidsState   by kidsViewModel.uiState.collectAsStateWithLifecycle()
    // The window size class supplies the breakpoint.
    val isExpanded  = LocalWindowSizeClass.current.widthSizeClass == WindowWidthSizeClass.Expanded

    // Sign out runs the logout in PhoneSettingsViewModel, which then hands
    // off to onSignedOut.
    val onSignout = remember(phoneSettingsViewModel, onSignedOut) {
        { phoneSettingsViewModel.logout(onSignedOut); Unit }
    }

    // Kids PIN sheet state + status label. With no PIN the row starts
    // setup; with Kids off it opens the PIN sheet before entering kids
    // mode; with Kids on it routes to the gate.
    val showPinSheet = rememberSaveable { mutableStateOf(false) }
    // The keys cover everything the lambda reads. showPinSheet is the same MutableState object on
    // every recomposition, so it never forces a rebuild by itself; kidsState and the two callbacks
    // do.
    val onKidsClick = remember(onKidsSetup, kidsState, showPinSheet, onKidsGate) {
        {
            // Branch order matters because the PIN check runs first. For example, hasPin=false
            // with isEnabled=true still goes to onKidsSetup, never to the gate.
            when {
                !kidsState.hasPin -> onKidsSetup()
                // Setting the flag recomposes MyKtimeScreen, and the sheet block after the layouts
                // then draws KidsManageSheet.
                !kidsState.isEnabled -> showPinSheet.value = true
                else -> onKidsGate()
            }
        }
    }
    // Worked cases: hasPin=false gives "Off"; hasPin=true with isEnabled=true gives "On — tap to
    // exit"; hasPin=true with isEnabled=false gives "Off". The same text becomes the compact row
    // subtitle and the suffix of the wide "Kids mode · …" rail label.
    val kidsStatus = when {
        !kidsState.hasPin -> "Off"
        kidsState.isEnabled -> "On — tap to exit"
        else -> "Off"
    }

    // The width class is read from the composition local on every composition, so resizing across
    // the Expanded boundary swaps layouts. The rail's saveable section choice lives inside
    // MyKtimeTwoPane and leaves with it, so returning to Expanded starts again at Overview.
    if (isExpanded) {
        // Both branches receive identical arguments, so a new handler or value added to one layout
        // has to be passed to the other as well.
        MyKtimeTwoPane(
            account = account,
            subscriptionLine = subLine,
            onSignedOut = onSignout,
            onOpenProfiles = onOpenProfiles,
            onOpenManageProfiles = onOpenManageProfiles,
            onOpenWatchlist = onOpenWatchlist,
            onOpenSettings = onOpenSettings,
            onPairTv = onPairTv,
            onOpenNotifications = onOpenNotifications,
            onOpenRequests = onOpenRequests,
            onOpenSubscription = onOpenSubscription,
            onKidsClick = onKidsClick,
            kidsStatus = kidsStatus,
            notificationCount = notificationCount,
            modifier = modifier,
        )
    } else {
        // The compact layout is used for every width class other than Expanded.
        MyKtimeCompact(
            account = account,
            subscriptionLine = subLine,
            onSignedOut = onSignout,
            onOpenProfiles = onOpenProfiles,
            onOpenManageProfiles = onOpenManageProfiles,
            onOpenWatchlist = onOpenWatchlist,
            onOpenSettings = onOpenSettings,
            onPairTv = onPairTv,
            onOpenNotifications = onOpenNotifications,
            onOpenRequests = onOpenRequests,
            onOpenSubscription = onOpenSubscription,
            onKidsClick = onKidsClick,
            kidsStatus = kidsStatus,
            notificationCount = notificationCount,
            modifier = modifier,
        )
    }

    // PIN sheet, shown when Kids is off and a PIN exists. Dismissing aborts
    // entry; success closes the sheet and delegates to onKidsEnabled.
    if (showPinSheet.value) {
        // The sheet is composed after the layout, so it sits above it. It is given the same
        // kidsViewModel instance whose uiState feeds kidsState above.
        KidsManageSheet(
            onDismiss = remember(showPinSheet) { { showPinSheet.value = false } },
            onEnabled = remember(showPinSheet, onKidsEnabled) {
                {
                    // The flag is cleared before the callback runs, so the sheet is not composed
                    // again even if onKidsEnabled moves to another screen.
                    showPinSheet.value = false
                    onKidsEnabled()
                }
            },
            viewModel = kidsViewModel,
        )
    }
}

/** Non-expanded widths — the single-column card stack. */
@Composable
private fun MyKtimeCompact(
    account: MyAccountState,
    subscriptionLine: String?,
    onSignedOut: () -> Unit,
    onOpenProfiles: () -> Unit,
    onOpenManageProfiles: () -> Unit,
    onOpenWatchlist: () -> Unit,
    onOpenSettings: () -> Unit,
    onPairTv: () -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenRequests: () -> Unit,
    onOpenSubscription: () -> Unit,
    onKidsClick: () -> Unit,
    kidsStatus: String,
    notificationCount: Int,
    modifier: Modifier = Modifier,
) {
    // statusBarsPadding comes before verticalScroll, so the status-bar inset stays fixed and
    // content scrolls below it. The horizontal padding comes after the scroll, so it applies to
    // the scrolled content.
    Column(
        modifier = modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Text(
            text = "My K-Time",
            style = MaterialTheme.typography.titleLarge,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(top = 24.dp, bottom = 16.dp),
        )

        // ── Account section (card) ───────────────────────────────────────
        AccountCard(
            account = account,
            subscriptionLine = subscriptionLine,
            onSwitch = onOpenProfiles,
        )

        // A kids profile gets only the account card, My List and a hint. The pair card, the other
        // hub rows and sign-out are not composed.
        if (account.profileIsKids) {
            // Kids profiles only reach their own list; the other rows stay
            // hidden.
            Spacer(Modifier.height(16.dp))
            HubRow(
                icon = Icons.Outlined.Bookmark,
                title = "My List",
                testTag = "phone-my-watchlist",
                onClick = onOpenWatchlist,
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = "Ask a grown-up to switch profiles for more options.",
                style = MaterialTheme.typography.bodyMedium,
                color = KtimeBrand.boneMute,
            )
        } else {
            // ── Pair TV ──────────────────────────────────────────────────
            Spacer(Modifier.height(16.dp))
            // The pair card appears only for non-kids profiles, both here and in the two-pane
            // Overview.
            PairTvCard(onClick = onPairTv)

            // ── Hub rows ─────────────────────────────────────────────────
            Spacer(Modifier.height(16.dp))
            HubRow(
                icon = Icons.Outlined.Bookmark,
                title = "My List",
                testTag = "phone-my-watchlist",
                onClick = onOpenWatchlist,
            )
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            // Only this row passes a badge count. A notificationCount of 0 or less hides the
            // badge, since HubRow draws it only for values above 0.
            HubRow(
                icon = Icons.Outlined.Notifications,
                title = "Notifications",
                testTag = "phone-my-notifications",
                onClick = onOpenNotifications,
                badgeCount = notificationCount,
            )
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            HubRow(
                icon = Icons.AutoMirrored.Outlined.PlaylistAddCheck,
                title = "Requests",
                testTag = "phone-my-requests",
                onClick = onOpenRequests,
            )
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            // A null or blank subscriptionLine hides the subtitle, because HubRow checks
            // isNullOrBlank.
            HubRow(
                icon = Icons.Outlined.CreditCard,
                title = "Subscription",
                testTag = "phone-my-subscription",
                onClick = onOpenSubscription,
                subtitle = subscriptionLine,
            )

            // Kids mode row. Starts setup if no PIN exists, opens the PIN
            // sheet if Kids is off, or exits (via the gate) if Kids is on.
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            // onKidsClick is the keyed lambda from MyKtimeScreen, so the row follows the three-way
            // setup, PIN sheet or gate routing.
            HubRow(
                icon = Icons.Outlined.ChildCare,
                title = "Kids mode",
                testTag = "phone-my-kids",
                onClick = onKidsClick,
                subtitle = kidsStatus,
            )

            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            HubRow(
                icon = Icons.Outlined.ManageAccounts,
                title = "Manage profiles",
                testTag = "phone-my-manage-profiles",
                onClick = onOpenManageProfiles,
            )
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            HubRow(
                icon = Icons.Outlined.Settings,
                title = "Settings",
                testTag = "phone-my-settings",
                onClick = onOpenSettings,
            )

            // ── Sign out ─────────────────────────────────────────────────
            Spacer(Modifier.height(24.dp))
            // onSignedOut here is the onSignout wrapper built in MyKtimeScreen. It runs
            // PhoneSettingsViewModel.logout and passes along the caller's callback.
            TextButton(
                onClick = onSignedOut,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .testTag("phone-my-signout"),
            ) {
                Text("Sign out", color = MaterialTheme.colorScheme.error)
            }
        }
        // This spacer sits outside the kids branch, so both variants end with the same bottom gap.
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Expanded width — a 320dp left rail plus a detail pane, so the tablet uses
 * its width instead of stretching the phone column. Section nav (Overview /
 * Profiles) swaps the detail pane in place without a nav hop. Kids profiles
 * only get Overview and My List in the rail.
 */
@Composable
private fun MyKtimeTwoPane(
    account: MyAccountState,
    subscriptionLine: String?,
    onSignedOut: () -> Unit,
    onOpenProfiles: () -> Unit,
    onOpenManageProfiles: () -> Unit,
    onOpenWatchlist: () -> Unit,
    onOpenSettings: () -> Unit,
    onPairTv: () -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenRequests: () -> Unit,
    onOpenSubscription: () -> Unit,
    onKidsClick: () -> Unit,
    kidsStatus: String,
    notificationCount: Int,
    modifier: Modifier = Modifier,
) {
    // The section choice is saved with rememberSaveable and survives configuration changes while
    // this layout stays composed. It starts at Overview.
    val selected = rememberSaveable { mutableStateOf(MySection.Overview) }

    // The rail has a fixed width of 320dp, and the detail column takes the rest through
    // weight(1f). A VerticalDivider separates the two.
    Row(
        modifier = modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
    ) {
        // ── Left rail (section nav + account card + sign out) ────────────
        Column(
            modifier = Modifier
                .width(320.dp)
                .fillMaxHeight()
                .background(MaterialTheme.colorScheme.surfaceContainerLow)
                .statusBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
                .testTag("phone-my-pane-list"),
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = "My K-Time",
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.padding(bottom = 16.dp),
            )
            AccountCard(
                account = account,
                subscriptionLine = subscriptionLine,
                onSwitch = onOpenProfiles,
            )
            Spacer(Modifier.height(16.dp))
            // Only Overview and Profiles change the selected section and can be highlighted. Every
            // other rail entry calls a navigation callback and leaves the detail pane as it is.
            RailEntry(
                label = "Overview",
                selected = selected.value == MySection.Overview,
                onClick = { selected.value = MySection.Overview },
            )
            // A kids profile gets only Overview plus a My List link; the Profiles section and the
            // other links are not offered.
            if (account.profileIsKids) {
                // kids profile — only My List reachable.
                RailEntrySelectable("My List", onClick = onOpenWatchlist)
            } else {
                RailEntry(
                    label = "Profiles",
                    selected = selected.value == MySection.Profiles,
                    onClick = { selected.value = MySection.Profiles },
                )
                RailEntrySelectable("My List", onClick = onOpenWatchlist)
                // Unlike the compact badge, the count here is not capped. For example, 3 gives
                // "Notifications (3)", 150 gives "Notifications (150)" and 0 gives plain
                // "Notifications".
                RailEntrySelectable(
                    label = if (notificationCount > 0) "Notifications ($notificationCount)" else "Notifications",
                    onClick = onOpenNotifications,
                    testTag = "phone-my-notifications",
                )
                RailEntrySelectable("Requests", onClick = onOpenRequests, testTag = "phone-my-requests")
                RailEntrySelectable("Subscription", onClick = onOpenSubscription, testTag = "phone-my-subscription")
                // The label joins the shared kids status, for example "Kids mode · On — tap to
                // exit" when a PIN exists and Kids is enabled.
                RailEntrySelectable("Kids mode · $kidsStatus", onClick = onKidsClick, testTag = "phone-my-kids")
                RailEntrySelectable("Settings", onClick = onOpenSettings)
            }
            Spacer(Modifier.height(24.dp))
            // Sign-out is hidden for kids profiles, which matches the compact layout.
            if (!account.profileIsKids) {
                TextButton(
                    onClick = onSignedOut,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("phone-my-signout"),
                ) { Text("Sign out", color = MaterialTheme.colorScheme.error) }
            }
        }

        // ── Divider ──────────────────────────────────────────────────────
        VerticalDivider(color = MaterialTheme.colorScheme.outlineVariant)

        // ── Detail pane ──────────────────────────────────────────────────
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .statusBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(24.dp)
                .testTag("phone-my-pane-detail"),
            verticalArrangement = Arrangement.Top,
        ) {
            // The detail pane is chosen only from the saved section; tapping a rail section
            // replaces this content in place.
            when (selected.value) {
                MySection.Overview -> {
                    Text("Overview", style = MaterialTheme.typography.titleLarge, color = KtimeBrand.bone)
                    Spacer(Modifier.height(16.dp))
                    // Only null suppresses the text and its spacer, so a blank string still
                    // produces an empty line and a gap.
                    if (subscriptionLine != null) {
                        Text(subscriptionLine, style = MaterialTheme.typography.bodyLarge, color = KtimeBrand.boneMute)
                        Spacer(Modifier.height(16.dp))
                    }
                    // This is the second place the pair card appears; it is skipped for kids
                    // profiles.
                    if (!account.profileIsKids) PairTvCard(onClick = onPairTv)
                }
                MySection.Profiles -> {
                    Text("Profiles", style = MaterialTheme.typography.titleLarge, color = KtimeBrand.bone)
                    Spacer(Modifier.height(16.dp))
                    // Manage and switch are offered as separate actions here, while the compact
                    // layout gives switch to the account card and manage to a hub row.
                    TextButton(
                        onClick = onOpenManageProfiles,
                        modifier = Modifier.testTag("phone-my-manage-profiles"),
                    ) { Text("Manage profiles") }
                    TextButton(
                        onClick = onOpenProfiles,
                        modifier = Modifier.testTag("phone-my-profile-switch"),
                    ) { Text("Switch profile") }
                }
            }
        }
    }
}

/** Rail entry; [selected] highlights the current section. */
@Composable
private fun RailEntry(label: String, selected: Boolean, testTag: String? = null, onClick: () -> Unit) {
    // Passing onClick makes the Surface itself clickable. A test tag is attached only when one is
    // given, so entries such as "Settings" and the first "My List" carry none.
    Surface(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .then(if (testTag != null) Modifier.testTag(testTag) else Modifier),
        shape = RoundedCornerShape(24.dp),
        color = if (selected) MaterialTheme.colorScheme.secondaryContainer else Color.Transparent,
    ) {
        // The label colour stays the same whether or not the entry is selected; only the Surface
        // background shows the selection.
        Text(
            text = label,
            style = MaterialTheme.typography.bodyLarge,
            color = KtimeBrand.bone,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        )
    }
}

/**
 * Rail entry that is never highlighted and just fires [onClick]. Composes
 * [RailEntry] with `selected = false`.
 */
@Composable
private fun RailEntrySelectable(label: String, onClick: () -> Unit, testTag: String? = null) {
    // Every entry built this way passes selected=false, so it never gets the secondaryContainer
    // background.
    RailEntry(label = label, selected = false, onClick = onClick, testTag = testTag)
}

/** Account card shared by both layouts. */
@Composable
private fun AccountCard(
    account: MyAccountState,
    subscriptionLine: String?,
    onSwitch: () -> Unit,
) {
    // Both layouts use this card with the same test tag, and in each one it is the first element
    // under the title.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("phone-my-account-card"),
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainer,
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Emoji avatar.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .background(
                        color = Color(ProfileViewModel.avatarColor(account.profileAvatar)),
                        shape = CircleShape,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The avatar emoji and circle colour both come from ProfileViewModel lookups on
                // account.profileAvatar.
                Text(
                    text = ProfileViewModel.avatarEmoji(account.profileAvatar),
                    style = MaterialTheme.typography.titleLarge,
                )
            }
            Spacer(Modifier.width(16.dp))

            Column(modifier = Modifier.weight(1f)) {
                // Each candidate counts only when it is non-null and non-blank, tried in the order
                // profile name, display name, username, then "Signed in". For example,
                // profileName="  ", displayName=null and username="viewer1" give "viewer1".
                Text(
                    text = account.profileName
                        ?.takeIf { it.isNotBlank() }
                        ?: account.displayName
                            ?.takeIf { it.isNotBlank() }
                        ?: account.username
                            ?.takeIf { it.isNotBlank() }
                        ?: "Signed in",
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The handle line needs a non-blank username, so a username can appear both as the
                // title fallback and as "@viewer1" below it.
                if (!account.username.isNullOrBlank()) {
                    Text(
                        text = "@${account.username}",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // Only null hides the chip, so a blank subscription line still draws an empty
                // chip.
                if (subscriptionLine != null) {
                    Surface(
                        modifier = Modifier.padding(top = 4.dp),
                        shape = MaterialTheme.shapes.extraSmall,
                        color = MaterialTheme.colorScheme.surfaceContainerHighest,
                    ) {
                        Text(
                            text = subscriptionLine,
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.padding(
                                horizontal = 8.dp,
                                vertical = 2.dp,
                            ),
                        )
                    }
                }
            }

            // The Switch button calls onOpenProfiles, the same callback as the two-pane "Switch
            // profile" button.
            TextButton(
                onClick = onSwitch,
                modifier = Modifier.testTag("phone-my-profile-switch"),
            ) { Text("Switch") }
        }
    }
}

/** Tappable card that starts pairing with a TV. */
@Composable
private fun PairTvCard(onClick: () -> Unit) {
    // Card with onClick makes the whole card the tap target; the icon and texts have no handlers
    // of their own.
    Card(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .testTag("phone-my-pair-card"),
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainer,
        ),
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has a null contentDescription, so only the two text lines describe the
            // card.
            Icon(
                imageVector = Icons.Outlined.CastConnected,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            Spacer(Modifier.width(16.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    "Pair with TV",
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                Text(
                    "Scan the QR code on your TV.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/**
 * HubRow is a compact-layout list row: a leading icon, a title with an optional subtitle, an
 * optional count badge and a trailing chevron. The whole row is one tap target at least 56dp tall.
 */
@Composable
private fun HubRow(
    icon: ImageVector,
    title: String,
    testTag: String,
    onClick: () -> Unit,
    subtitle: String? = null,
    badgeCount: Int = 0,
) {
    // heightIn sets only a minimum, so a row with a subtitle can grow taller than 56dp. clickable
    // covers the full width of the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clickable { onClick() }
            .testTag(testTag),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null, // decorative — its title-text sibling labels it
            modifier = Modifier.size(24.dp),
            tint = KtimeBrand.boneMute,
        )
        Spacer(Modifier.width(16.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                title,
                style = MaterialTheme.typography.bodyLarge,
                color = KtimeBrand.bone,
            )
            // Null and blank subtitles are both skipped, so the title sits alone in the column.
            if (!subtitle.isNullOrBlank()) {
                Text(
                    subtitle,
                    style = MaterialTheme.typography.bodyMedium,
                    color = KtimeBrand.boneMute,
                )
            }
        }
        // The badge text is capped. For example, 5 shows "5", 99 shows "99" and 100 shows "99+".
        // Its test tag is fixed, so any row that passes a positive count gets the same
        // notifications badge tag.
        if (badgeCount > 0) {
            Surface(
                modifier = Modifier.testTag("phone-my-notifications-badge"),
                shape = CircleShape,
                color = KtimeBrand.saffron,
            ) {
                Text(
                    text = if (badgeCount > 99) "99+" else "$badgeCount",
                    style = MaterialTheme.typography.labelSmall,
                    color = KtimeBrand.ink,
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                )
            }
            // The gap before the chevron is added only with the badge, so the chevron keeps its
            // position when there is no badge.
            Spacer(Modifier.width(8.dp))
        }
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.ArrowForwardIos,
            contentDescription = null, // decorative chevron
            modifier = Modifier.size(16.dp),
            tint = KtimeBrand.boneFade,
        )
    }
}

/*
 * Restart targets of the MyKtime*Restart classes: each re-runs one of the
 * composables above with the values those classes captured, in their order, on the given composer.
 * The trailing Ints of the captured values are the compiler's change and default masks.
 */
internal fun restartMyKtimeScreen(
    onSignedOut: () -> Unit, onOpenProfiles: () -> Unit, onOpenManageProfiles: () -> Unit,
    onOpenWatchlist: () -> Unit, onOpenSettings: () -> Unit, onPairTv: () -> Unit,
    onOpenNotifications: () -> Unit, onOpenRequests: () -> Unit, onOpenSubscription: () -> Unit,
    onKidsSetup: () -> Unit, onKidsGate: () -> Unit, onKidsEnabled: () -> Unit, modifier: Modifier,
    myKtimeViewModel: MyKtimeViewModel, phoneSettingsViewModel: PhoneSettingsViewModel,
    kidsViewModel: KidsViewModel, notificationCount: Int, changed0: Int, changed1: Int, default: Int,
    composer: Composer, changed: Int,
) = restart(composer, changed) {
    // Re-runs the screen with the captured view-model instances passed in directly, so the
    // hiltViewModel defaults are not looked up again.
    MyKtimeScreen(
        onSignedOut, onOpenProfiles, onOpenManageProfiles, onOpenWatchlist, onOpenSettings, onPairTv,
        onOpenNotifications, onOpenRequests, onOpenSubscription, onKidsSetup, onKidsGate, onKidsEnabled,
        modifier, myKtimeViewModel, phoneSettingsViewModel, kidsViewModel, notificationCount,
    )
}

/**
 * kidsStatus is nullable in this signature, while MyKtimeCompact takes a non-null String.
 */
internal fun restartMyKtimeCompact(
    account: MyAccountState, subscriptionLine: String?, onSignedOut: () -> Unit,
    onOpenProfiles: () -> Unit, onOpenManageProfiles: () -> Unit, onOpenWatchlist: () -> Unit,
    onOpenSettings: () -> Unit, onPairTv: () -> Unit, onOpenNotifications: () -> Unit,
    onOpenRequests: () -> Unit, onOpenSubscription: () -> Unit, onKidsClick: () -> Unit,
    kidsStatus: String?, notificationCount: Int, modifier: Modifier, changed0: Int, changed1: Int,
    default: Int, composer: Composer, changed: Int,
) = restart(composer, changed) {
    // orEmpty turns a null kidsStatus into a String, so the non-null parameter of MyKtimeCompact
    // is met.
    MyKtimeCompact(
        account, subscriptionLine, onSignedOut, onOpenProfiles, onOpenManageProfiles, onOpenWatchlist,
        onOpenSettings, onPairTv, onOpenNotifications, onOpenRequests, onOpenSubscription, onKidsClick,
        kidsStatus.orEmpty(), notificationCount, modifier,
    )
}

/**
 * This is the two-pane counterpart of restartMyKtimeCompact, with the same parameter order and the
 * same nullable kidsStatus.
 */
internal fun restartMyKtimeTwoPane(
    account: MyAccountState, subscriptionLine: String?, onSignedOut: () -> Unit,
    onOpenProfiles: () -> Unit, onOpenManageProfiles: () -> Unit, onOpenWatchlist: () -> Unit,
    onOpenSettings: () -> Unit, onPairTv: () -> Unit, onOpenNotifications: () -> Unit,
    onOpenRequests: () -> Unit, onOpenSubscription: () -> Unit, onKidsClick: () -> Unit,
    kidsStatus: String?, notificationCount: Int, modifier: Modifier, changed0: Int, changed1: Int,
    default: Int, composer: Composer, changed: Int,
) = restart(composer, changed) {
    // orEmpty is applied here as well, so a null status yields the label "Kids mode · " in the
    // rail.
    MyKtimeTwoPane(
        account, subscriptionLine, onSignedOut, onOpenProfiles, onOpenManageProfiles, onOpenWatchlist,
        onOpenSettings, onPairTv, onOpenNotifications, onOpenRequests, onOpenSubscription, onKidsClick,
        kidsStatus.orEmpty(), notificationCount, modifier,
    )
}

/** Runs [content] on [composer]: a composable lambda is compiled to a (Composer, Int) function. */
@Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
private fun restart(composer: Composer, changed: Int, content: @Composable () -> Unit) =
    (content as (Composer, Int) -> Unit).invoke(composer, changed)
