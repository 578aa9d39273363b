package com.braderix.tv.core.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Observes device connectivity via [ConnectivityManager], exposing a
 * [StateFlow] of [ConnectionStatus].
 *
 * The current status is read eagerly at init and a single network callback
 * updates it. The registered callback is never unregistered.
 */
@Singleton
class ConnectivityObserver @Inject constructor(
    @ApplicationContext context: Context,
) {
    /**
     * This placeholder is overwritten in init before the constructor returns.
     */
    private val _status = MutableStateFlow(ConnectionStatus.Available)
    val status: StateFlow<ConnectionStatus> = _status.asStateFlow()

    /** Matching networks currently online; touched only from the network callback. */
    private val onlineNetworks = mutableSetOf<Network>()

    init {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Initial state from the current active network.
        val active = cm.activeNetwork
        // No active network, or no capabilities for it, yields Lost.
        val caps = active?.let { cm.getNetworkCapabilities(it) }
        _status.value = if (caps != null && isOnline(caps)) {
            ConnectionStatus.Available
        } else {
            ConnectionStatus.Lost
        }

        // The request only filters on INTERNET, so unvalidated networks still call back and
        // isOnline reports them as Lost.
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        cm.registerNetworkCallback(
            request,
            object : ConnectivityManager.NetworkCallback() {
                override fun onCapabilitiesChanged(
                    network: Network,
                    capabilities: NetworkCapabilities,
                ) {
                    // Each matching network is tracked, so the status is Available while any of
                    // them is online.
                    if (isOnline(capabilities)) {
                        onlineNetworks.add(network)
                    } else {
                        onlineNetworks.remove(network)
                    }
                    _status.value = if (onlineNetworks.isNotEmpty()) {
                        ConnectionStatus.Available
                    } else {
                        ConnectionStatus.Lost
                    }
                }

                // Losing a matching network sets Lost only when no other online network remains.
                override fun onLost(network: Network) {
                    onlineNetworks.remove(network)
                    if (onlineNetworks.isEmpty()) {
                        _status.value = ConnectionStatus.Lost
                    }
                }

                override fun onUnavailable() {
                    _status.value = ConnectionStatus.Lost
                }
            },
        )
    }

    /**
     * Both are required: INTERNET alone is set before the system has confirmed that access works.
     */
    private fun isOnline(capabilities: NetworkCapabilities): Boolean =
        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
}
