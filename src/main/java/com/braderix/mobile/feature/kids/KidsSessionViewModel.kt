package com.braderix.mobile.feature.kids

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.braderix.tv.core.datastore.UserPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * Reader of the kids-session signal. Combines the two independent sources
 * that can turn the kids session on:
 *
 *  - [UserPreferences.profileIsKidsFlow] — current profile is marked kids.
 *  - [UserPreferences.kidsModeFlow] — kids-mode is toggled on.
 */
@HiltViewModel
class KidsSessionViewModel @Inject constructor(
    prefs: UserPreferences,
) : ViewModel() {
    /**
     * Either source alone turns the session on. Eager sharing keeps the value live without
     * collectors. It reads false until both flows have emitted once.
     */
    val isKidsSession: StateFlow<Boolean> =
        combine(
            prefs.profileIsKidsFlow,
            prefs.kidsModeFlow,
        ) { profileIsKids, kidsMode ->
            profileIsKids || kidsMode
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = false,
        )
}
