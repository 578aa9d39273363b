package com.braderix.tv.core.network

/**
 * Whether the device currently has validated network connectivity.
 */
enum class ConnectionStatus {
    Available,
    /**
     * Also reported when a network has internet but is unvalidated.
     */
    Lost,
}
