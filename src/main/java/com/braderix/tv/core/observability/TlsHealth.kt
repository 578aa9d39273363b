package com.braderix.tv.core.observability

/**
 * Per-process observation of whether the device's outbound TLS handshake path
 * is healthy. Held by [TlsHealthState].
 *
 * <ul>
 *   <li>[Healthy] — initial state; no TLS failure has been reported.</li>
 *   <li>[UpdateNeeded] — a TLS failure has been reported this process.</li>
 * </ul>
 */
sealed class TlsHealth {
    /** No TLS failure reported this process. */
    object Healthy : TlsHealth()
    /** A TLS failure was reported this process. */
    object UpdateNeeded : TlsHealth()
}
