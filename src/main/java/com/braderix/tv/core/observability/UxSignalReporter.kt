package com.braderix.tv.core.observability

import android.os.Build
import android.util.Log
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.UxSignalRequest
import com.braderix.tv.core.util.AppBuildInfo
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Best-effort UX-degradation signal reporter (rage_tap / retry_storm / etc).
 *
 * <h2>Contract</h2>
 * <ul>
 *   <li>[emit] schedules emission on its own [SupervisorJob]-scoped [CoroutineScope]
 *       that OUTLIVES any caller, so detectors such as [RageTapDetector] /
 *       [RetryStormDetector] can call it without waiting on a job graph.</li>
 *   <li>In-process dedupe — same kind + same key collapses on the device.</li>
 *   <li>Failures of the network call are swallowed and logged.</li>
 * </ul>
 */
@Singleton
open class UxSignalReporter @Inject constructor(
    private val api: KTimeApi,
    private val appBuildInfo: AppBuildInfo,
) {

    /** Supervised scope — failures inside one emit don't cancel other emits. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Per-process dedupe set. Drops duplicate (kind, key) pairs without
     * a wire round-trip. Bounded; the oldest entry is evicted when full.
     */
    private val emitted = LinkedHashSet<String>()

    /**
     * Emit one ux-signal. Fire-and-forget. Schedules on the reporter's
     * supervised scope so callers don't need a job graph.
     *
     * @param kind signal kind, sent as-is.
     * @param fingerprintKey free-form key that, together with [kind], identifies
     *             the "thing that went wrong". Two emits with the same
     *             (kind, fingerprintKey) are deduped by the in-process
     *             [emitted] set.
     * @param payload free-form map. PII keys are scrubbed before the wire
     *                ([scrubPii]); other keys pass through.
     */
    open fun emit(kind: String, fingerprintKey: String, payload: Map<String, Any?>? = null) {
        val fp = fingerprint(kind, fingerprintKey)
        synchronized(emitted) {
            // The pair is recorded before the post is sent, so a failed post is not retried. The
            // same pair is sent again only after it is evicted.
            if (emitted.contains(fp)) return
            if (emitted.size >= MAX_EMITTED) {
                // LinkedHashSet iterates in insertion order, so this evicts the oldest
                // fingerprint. Hits on existing entries return early and don't refresh their age.
                val first = emitted.iterator().next()
                emitted.remove(first)
            }
            emitted.add(fp)
        }
        val safePayload = scrubPii(payload)
        scope.launch {
            try {
                api.postUxSignal(
                    UxSignalRequest(
                        kind = kind,
                        sessionId = ErrorReporter.SESSION_ID,
                        platform = "atv",
                        appVersion = appBuildInfo.versionName,
                        deviceClass = DEVICE_CLASS,
                        payload = safePayload,
                    ),
                )
            } catch (e: Exception) {
                Log.w(TAG, "ux_signal $kind failed (swallowed): ${e.message}")
            }
        }
    }

    /**
     * Keyed on the 32-bit String.hashCode in hex, so distinct pairs with equal hashes share one
     * entry.
     */
    private fun fingerprint(kind: String, fingerprintKey: String): String =
        "$kind|$fingerprintKey".hashCode().toString(16)

    companion object {
        private const val TAG = "KTimeUxSignal"

        // Caps emitted at 200 fingerprints; the 201st distinct pair evicts the oldest.
        private const val MAX_EMITTED = 200

        /**
         * Coarse device class derived from brand / manufacturer / model, so the
         * backend can roll up per vendor without the full device identity.
         */
        val DEVICE_CLASS: String = run {
            // Build fields are lowercased and null becomes empty, so matching is case-insensitive.
            val brand = Build.BRAND?.lowercase().orEmpty()
            val manufacturer = Build.MANUFACTURER?.lowercase().orEmpty()
            val model = Build.MODEL?.lowercase().orEmpty()
            when {
                // This check comes first, so a device matching both sony and amlogic reports
                // atv_bravia.
                brand.contains("sony") || manufacturer.contains("sony") || model.contains("bravia") -> "atv_bravia"
                brand.contains("amlogic") || manufacturer.contains("amlogic") || model.contains("amlogic") -> "atv_amlogic"
                else -> "atv_other"
            }
        }

        /**
         * Top-level keys (compared lowercase) that are STRIPPED from every
         * payload before the wire.
         */
        private val PII_KEYS: Set<String> = setOf(
            "email", "uid", "user_id", "ip", "ip_address", "phone", "phone_number",
            "password", "token", "jwt", "secret", "api_key",
        )

        /** Returns [payload] with any PII-named keys removed (top-level). */
        internal fun scrubPii(payload: Map<String, Any?>?): Map<String, Any?>? {
            // Null and empty payloads are returned as-is, without building a new map.
            if (payload.isNullOrEmpty()) return payload
            val out = LinkedHashMap<String, Any?>()
            for ((k, v) in payload) {
                // Only exact top-level names match after lowercasing. "Email" is dropped, but
                // "user_email" and keys inside nested maps pass through.
                if (k.lowercase() !in PII_KEYS) out[k] = v
            }
            return out
        }
    }
}
