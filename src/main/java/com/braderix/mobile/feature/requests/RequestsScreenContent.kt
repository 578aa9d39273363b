/*
 * Builds the body of the phone requests screen as a lambda that takes the caller's padding,
 * reading the UI state, vote overrides and sheet flag through Compose State holders so it redraws
 * when they change. One of four views is chosen from the state: a shimmer, an error with retry, an
 * empty prompt, or a pull-to-refresh list. The list shows open requests, then fulfilled ones, each
 * under its own header. Row actions are routed to onOpenDetail as a request id plus a mode string,
 * and retries and refreshes call viewModel.loadRequests.
 */
package com.braderix.mobile.feature.requests

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.braderix.tv.core.ui.theme.KTimeColors
import com.braderix.tv.feature.requests.RequestsUiState
import com.braderix.tv.feature.requests.RequestsViewModel

/**
 * Returns a composable lambda instead of drawing directly, and the supplied inner padding is
 * applied to the outer Box.
 */
@Suppress("LongMethod", "CyclomaticComplexMethod")
@Composable
internal fun requestsScreenContent(
    viewModel: RequestsViewModel,
    sheetOpen: MutableState<Boolean>,
    state: State<RequestsUiState>,
    overrides: State<Map<Int, VoteState>>,
    actionsViewModel: PhoneRequestActionsViewModel,
    onOpenDetail: (Int, String) -> Unit,
): @Composable (PaddingValues) -> Unit = { innerPadding ->
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Branch order matters: the first three branches all need both lists to be empty, so any
        // existing rows keep the list visible while reloading or after a failed reload. For
        // example, isLoading with three open requests falls through to the list, where the pull
        // indicator shows.
        when {
            state.value.isLoading &&
                state.value.openRequests.isEmpty() &&
                state.value.fulfilledRequests.isEmpty() ->
                RequestsShimmer()

            // This is checked after loading, so a load in progress with a leftover error and no
            // rows still shows the shimmer.
            state.value.error != null &&
                state.value.openRequests.isEmpty() &&
                state.value.fulfilledRequests.isEmpty() ->
                RequestsError(
                    message = state.value.error,
                    onRetry = { viewModel.loadRequests() },
                )

            // Reached only when not loading, with no error and no rows; the prompt opens the sheet
            // by setting the shared flag to true.
            state.value.openRequests.isEmpty() &&
                state.value.fulfilledRequests.isEmpty() ->
                RequestsEmpty(
                    onCta = { sheetOpen.value = true },
                )

            else -> {
                // The pull state is remembered only inside this branch, so it starts fresh each
                // time the list view returns after another branch was shown.
                val pullState = rememberPullToRefreshState()
                // isRefreshing follows isLoading, so the indicator also appears for loads that
                // were not started by a pull.
                PullToRefreshBox(
                    isRefreshing = state.value.isLoading,
                    onRefresh = { viewModel.loadRequests() },
                    modifier = Modifier.fillMaxSize(),
                    state = pullState,
                ) {
                    // The 720 dp cap keeps rows readable on wide screens, and the Box's TopCenter
                    // alignment centres the capped column.
                    LazyColumn(
                        modifier = Modifier
                            .widthIn(max = 720.dp)
                            .fillMaxSize()
                            .testTag("phone-requests-list"),
                        contentPadding = PaddingValues(
                            horizontal = 16.dp,
                            vertical = 8.dp,
                        ),
                    ) {
                        // Each section and its header appear only when that list has rows.
                        if (state.value.openRequests.isNotEmpty()) {
                            item(
                                key = "waiting-header",
                            ) {
                                Text(
                                    text = "AWAITING YOUR APPROVAL",
                                    style = MaterialTheme.typography.labelLarge,
                                    color = KTimeColors.TextSecondary,
                                    modifier = Modifier
                                        .padding(
                                            horizontal = 4.dp,
                                            vertical = 0.dp,
                                        )
                                        .padding(bottom = 8.dp),
                                )
                            }
                            // Reading the list once means the key lambda and the row content index
                            // the same snapshot.
                            val openRequests = state.value.openRequests
                            // The "open-" and "done-" prefixes keep keys unique if one id appears
                            // in both lists, since LazyColumn rejects duplicate keys.
                            items(
                                count = openRequests.size,
                                key = { "open-${openRequests[it].id}" },
                                contentType = { "request-open" },
                            ) { i ->
                                val item = openRequests[i]
                                // Each action passes a mode string: "adjust", "deny" for reopen,
                                // and "detail" for a row tap. The override is null when the map
                                // has no entry for this id.
                                OpenRequestRow(
                                    item = item,
                                    actionsViewModel = actionsViewModel,
                                    onAdjust = { onOpenDetail(item.id, "adjust") },
                                    onReopen = { onOpenDetail(item.id, "deny") },
                                    voteOverride = overrides.value[item.id],
                                    onRowClick = {
                                        onOpenDetail(item.id, "detail")
                                    },
                                )
                            }
                        }
                        if (state.value.fulfilledRequests.isNotEmpty()) {
                            item(
                                key = "ready-header",
                            ) {
                                // The extra 12 dp of top padding separates this header from the
                                // open section above it.
                                Text(
                                    text = "READY FOR YOU",
                                    style = MaterialTheme.typography.labelLarge,
                                    color = KTimeColors.TextSecondary,
                                    modifier = Modifier
                                        .padding(
                                            horizontal = 4.dp,
                                            vertical = 0.dp,
                                        )
                                        .padding(bottom = 8.dp, top = 12.dp),
                                )
                            }
                            val fulfilledRequests = state.value.fulfilledRequests
                            items(
                                count = fulfilledRequests.size,
                                key = { "done-${fulfilledRequests[it].id}" },
                                contentType = { "request-done" },
                            ) { i ->
                                val done = fulfilledRequests[i]
                                // Fulfilled rows offer only the "detail" mode.
                                FulfilledRequestRow(
                                    item = done,
                                    onOpenFulfillment = {
                                        onOpenDetail(done.id, "detail")
                                    },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
