/*
 * Builds the My screen's state from two sources: a subscription summary line fetched from the
 * network API, and an account snapshot merged from six stored preference flows. The subscription
 * fetch starts when the view model is created and can be run again. Sign-out clears the stored
 * auth, profile and remember-me data before calling back.
 */
package com.braderix.mobile.feature.my

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.core.network.KTimeApi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class MyKtimeViewModel @Inject constructor(
    private val prefs: UserPreferences,
    private val api: KTimeApi
) : ViewModel() {

    // MARK: - Subscription line

    private val _subscriptionLine = MutableStateFlow<String?>(null)
    val subscriptionLine: StateFlow<String?> = _subscriptionLine.asStateFlow()

    /**
     * The backing flow must be declared above this block, because initializers run in textual
     * order and the launched fetch writes to it.
     */
    init {
        loadSubscription()
    }

    // MARK: - Account state

    val account: StateFlow<MyAccountState> = combine(
        prefs.displayNameFlow,
        prefs.usernameFlow,
        prefs.subscriptionFlow,
        prefs.profileNameFlow,
        combine(prefs.profileAvatarFlow, prefs.profileIsKidsFlow) { avatar, isKids ->
            Pair(avatar, isKids)
        }
    ) { displayName, username, subscription, profileName, avatarPair ->
        MyAccountState(
            displayName = displayName,
            username = username,
            subscriptionType = subscription,
            profileName = profileName,
            profileAvatar = avatarPair.first,
            profileIsKids = avatarPair.second
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = MyAccountState()
    )

    // MARK: - Actions

    fun loadSubscription() {
        viewModelScope.launch {
            try {
                val profile = api.getProfile()
                // Capitalises only the first character, so "premium" becomes "Premium".
                val type = profile.subscriptionType?.replaceFirstChar { it.uppercase() }
                // Keeps at most the first ten characters, and a shorter string is kept whole.
                val expires = profile.subscriptionExpires?.take(10)
                // An expiry without a type gives null, which clears the line, and so does a
                // profile with neither field.
                _subscriptionLine.value = when {
                    type != null && expires != null -> "$type · until $expires"
                    type != null -> type
                    else -> null
                }
            } catch (_: Exception) { /* on failure the line keeps its current value */ }
        }
    }

    fun signOut(onDone: () -> Unit) {
        viewModelScope.launch {
            prefs.clearAuth()
            prefs.clearProfile()
            prefs.clearRememberMe()
            // Called only after all three clears finish, and skipped if the scope is cancelled
            // first.
            onDone()
        }
    }
}
