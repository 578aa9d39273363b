package com.braderix.tv.feature.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braderix.tv.core.events.SessionBus
import com.braderix.tv.core.events.SessionEvent
import com.braderix.tv.core.network.KTimeApi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Notifications list and unread count. Scoped to the activity, so the shell's My badge and the
 * notifications screen share one instance.
 */
@HiltViewModel
class NotificationsViewModel @Inject constructor(
    private val api: KTimeApi,
    private val sessionBus: SessionBus,
) : ViewModel() {

    private val _uiState = MutableStateFlow(NotificationsUiState())
    val uiState: StateFlow<NotificationsUiState> = _uiState.asStateFlow()

    private val _unreadCount = MutableStateFlow(0)
    /** Unread count from the server, shown as the My tab badge. */
    val unreadCount: StateFlow<Int> = _unreadCount.asStateFlow()

    init {
        // A profile switch changes whose notifications these are.
        viewModelScope.launch {
            sessionBus.events.collect { event ->
                if (event is SessionEvent.ProfileChanged) refresh()
            }
        }
    }

    /** Reloads the list and the unread count. */
    fun refresh() {
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                val items = api.notifications()
                _uiState.update { it.copy(notifications = items, isLoading = false) }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(isLoading = false, error = e.message ?: "Couldn't load notifications")
                }
            }
            loadUnreadCount()
        }
    }

    fun markRead(id: Int) {
        // Already-read rows need no call.
        val item = _uiState.value.notifications.firstOrNull { it.id == id } ?: return
        if (item.isRead) return
        _uiState.update { s ->
            s.copy(notifications = s.notifications.map { if (it.id == id) it.copy(isRead = true) else it })
        }
        _unreadCount.update { (it - 1).coerceAtLeast(0) }
        viewModelScope.launch {
            try { api.markNotificationRead(id) } catch (_: Exception) {}
            loadUnreadCount()
        }
    }

    fun markAllRead() {
        _uiState.update { s -> s.copy(notifications = s.notifications.map { it.copy(isRead = true) }) }
        _unreadCount.value = 0
        viewModelScope.launch {
            try { api.markAllNotificationsRead() } catch (_: Exception) {}
            loadUnreadCount()
        }
    }

    private suspend fun loadUnreadCount() {
        // A failed count keeps the last known value.
        try {
            _unreadCount.value = api.unreadCount().count
        } catch (_: Exception) {}
    }
}
