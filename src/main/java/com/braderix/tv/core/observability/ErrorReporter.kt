package com.braderix.tv.core.observability

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.HttpDataSource
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.dto.ErrorReportRequest
import com.braderix.tv.core.util.AppBuildInfo
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.ArrayDeque
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Silent, fire-and-forget error reporter for the TV client.
 *
 *   - Never shows UI
 *   - Send failures are swallowed and logged
 *   - Dedupes by a hash of errorCode|message within a 200-entry set
 *   - Coroutine scope is [SupervisorJob] + [Dispatchers.IO] so a failed send
 *     cannot cancel siblings
 *
 * When the active network is metered, [report] queues payloads in memory and
 * sends them once [BATCH_FLUSH_SIZE] payloads are queued, after
 * [BATCH_FLUSH_INTERVAL_MS], or when the network becomes non-metered; at most
 * [MAX_BUFFER] payloads are kept. Non-metered networks send immediately.
 *
 * API errors with HTTP 401 / 403 are not reported.
 */
@Singleton
class ErrorReporter @Inject constructor(
    private val api: KTimeApi,
    @ApplicationContext private val context: Context,
    private val appBuildInfo: AppBuildInfo,
) {
    companion object {
        private const val TAG = "KTimeErrorReporter"
        private const val MAX_REPORTED = 200

        /** Batch flush thresholds for metered networks. */
        const val BATCH_FLUSH_SIZE = 5
        const val BATCH_FLUSH_INTERVAL_MS = 300_000L
        const val MAX_BUFFER = 50

        /** Stable per-process session id — first 8 chars of a random UUID. */
        val SESSION_ID: String = UUID.randomUUID().toString().take(8)

        /**
         * Returns a (errorCode, humanMessage) pair so call sites can report a
         * stable code AND show a bilingual user-facing message.
         */
        fun mapExoError(
            error: androidx.media3.common.PlaybackException,
        ): Pair<String, String> {
            // Status is 0 when the cause is not an InvalidResponseCodeException. A bad-HTTP-status
            // error without that cause maps to "exo.io_http_0".
            val httpStatus = (error.cause as? HttpDataSource.InvalidResponseCodeException)
                ?.responseCode ?: 0

            return when {
                error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ||
                    error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT ||
                    error.errorCode == PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED ->
                    "exo.io_network" to
                        "Connection lost. Check your internet and try again.\n" +
                        "اتصال قطع شد. اینترنت را بررسی کنید."

                error.errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> when (httpStatus) {
                    401, 403 -> "exo.io_http_$httpStatus" to
                        "Couldn't refresh the stream link. Please go back and play again.\n" +
                        "به\u200cروزرسانی لینک پخش ناموفق بود. لطفاً بازگردید و دوباره پخش کنید."
                    404 -> "exo.io_http_404" to
                        "This video is no longer available.\n" +
                        "این ویدیو دیگر در دسترس نیست."
                    in 500..599 -> "exo.io_http_5xx" to
                        "Server error — please try again in a moment.\n" +
                        "خطای سرور. لطفاً دوباره تلاش کنید."
                    else -> "exo.io_http_$httpStatus" to
                        "Couldn't load the video (HTTP $httpStatus).\n" +
                        "خطا در بارگذاری ویدیو."
                }

                error.errorCode == PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND ->
                    "exo.io_not_found" to
                        "This video file is missing. We've been notified.\n" +
                        "فایل ویدیو یافت نشد."

                error.errorCode == PlaybackException.ERROR_CODE_DECODER_INIT_FAILED ||
                    error.errorCode == PlaybackException.ERROR_CODE_DECODING_FAILED ||
                    error.errorCode == PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED ->
                    "exo.decoder" to
                        "Your TV can't play this video format. Try a different episode.\n" +
                        "دستگاه شما قادر به پخش این فرمت نیست."

                error.errorCode == PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED ||
                    error.errorCode == PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED ->
                    "exo.audio" to
                        "Audio failed to start. Please restart the app.\n" +
                        "مشکل در پخش صدا. اپ را ری\u200cاستارت کنید."

                // Any code from 6000 through 6007 inclusive maps to exo.drm.
                error.errorCode in 6000..6007 ->
                    "exo.drm" to
                        "Playback license error. Please contact support.\n" +
                        "خطا در مجوز پخش."

                else -> "exo.unknown" to
                    "Something went wrong with playback. Try again.\n" +
                    "خطا در پخش. لطفاً دوباره تلاش کنید."
            }
        }
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val reported = LinkedHashSet<String>()

    private val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** In-memory ring of metered payloads awaiting flush. Drained synchronously on flush. */
    private val buffer = ArrayDeque<ErrorReportRequest>()

    /** Epoch ms of first payload added since last successful drain. 0 = nothing pending. */
    private var firstQueuedAtMs: Long = 0L

    /** true while the interval-timer coroutine is running; prevents duplicate timers. */
    @Volatile private var timerActive: Boolean = false

    init {
        // Watch internet-capable networks and flush the buffer once one is NOT_METERED.
        runCatching {
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
            // The callback fires for any internet-capable network that reports NOT_METERED, not
            // only the active one. tryFlushNow only snapshots under the lock and launches, so this
            // callback thread is not blocked by sends.
            connectivityManager.registerNetworkCallback(
                request,
                object : ConnectivityManager.NetworkCallback() {
                    override fun onCapabilitiesChanged(
                        network: Network,
                        caps: NetworkCapabilities,
                    ) {
                        if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)) {
                            tryFlushNow("unmeter")
                        }
                    }
                },
            )
        }.onFailure {
            Log.w(TAG, "Network callback registration failed: ${it.message}")
        }
    }

    /**
     * Reports a Media3 ExoPlayer playback error.
     *
     * @param contentId Content id.
     * @param episodeId Episode id; null for movies.
     * @param source    Stream source; omitted from the report when blank.
     */
    fun reportPlayerError(
        error: PlaybackException,
        contentId: Int,
        episodeId: Int? = null,
        source: String = "",
    ) {
        // Only the stable code is reported; the user-facing message is discarded here.
        val (errorCode, _) = mapExoError(error)
        val httpStatus = (error.cause as? HttpDataSource.InvalidResponseCodeException)
            ?.responseCode ?: 0
        // Keeps the throwable's first line plus up to 5 frames, then caps the result at 500 chars.
        val stackHead = error.stackTraceToString()
            .lines()
            .take(6)
            .joinToString("\n")
            .take(500)

        report(
            errorCode = errorCode,
            message = error.message ?: "",
            context = buildMap {
                put("content_id", contentId)
                if (episodeId != null) put("episode_id", episodeId)
                if (source.isNotBlank()) put("stream_source", source)
                if (httpStatus != 0) put("http_status", httpStatus)
                put("exo_error_code", error.errorCode)
                put("stack_head", stackHead)
            },
        )
    }

    fun reportApiError(
        throwable: Throwable,
        screen: String,
        route: String,
    ) {
        // Non-HTTP failures are reported with http_status 0.
        val httpStatus = (throwable as? HttpException)?.code() ?: 0
        // 401 and 403 return before dedupe, so they never occupy a slot in the reported set.
        if (httpStatus == 401 || httpStatus == 403) return

        report(
            errorCode = "android_tv.api_error",
            message = throwable.message ?: throwable::class.simpleName ?: "unknown",
            context = mapOf(
                "screen" to screen,
                "route" to route,
                "http_status" to httpStatus,
            ),
        )
    }

    private fun report(
        errorCode: String,
        message: String,
        context: Map<String, Any>,
    ) {
        val hash = fingerprint(errorCode, message)
        // The fingerprint is recorded before sending. A payload whose send fails still counts as
        // reported, so a repeat of the same error is skipped. LinkedHashSet keeps insertion order,
        // so the first element removed is always the oldest of the 200.
        synchronized(reported) {
            if (hash in reported) return
            if (reported.size >= MAX_REPORTED) reported.remove(reported.iterator().next())
            reported.add(hash)
        }

        val request = ErrorReportRequest(
            platform = "android_tv",
            appVersion = appBuildInfo.versionName,
            errorCode = errorCode,
            message = message.take(500),
            context = context,
            sessionId = SESSION_ID,
        )

        // Metering is checked once per report. A payload is never moved from the immediate path
        // into the buffer later.
        if (isActiveNetworkMetered()) {
            enqueueMetered(request)
        } else {
            scope.launch { sendOne(request) }
        }
    }

    /**
     * Whether the active network is metered. Returns `false` if the check
     * throws (defensive: never throw on report path).
     */
    private fun isActiveNetworkMetered(): Boolean {
        return runCatching {
            connectivityManager.isActiveNetworkMetered
        }.getOrDefault(false)
    }

    /**
     * Append [payload] to the metered buffer; start a flush when the buffer
     * reaches [BATCH_FLUSH_SIZE]. Otherwise start the interval timer if it
     * isn't already running. Dedupe happens upstream in [report].
     */
    private fun enqueueMetered(payload: ErrorReportRequest) {
        // The size check is taken inside the lock but acted on outside it. The fifth queued
        // payload triggers an immediate flush instead of waiting for the timer.
        val flushedBySize = synchronized(buffer) {
            // Drop oldest if at MAX_BUFFER cap — keeps memory bounded.
            while (buffer.size >= MAX_BUFFER) buffer.pollFirst()

            if (buffer.isEmpty()) firstQueuedAtMs = System.currentTimeMillis()
            buffer.addLast(payload)
            buffer.size >= BATCH_FLUSH_SIZE
        }
        if (flushedBySize) {
            tryFlushNow("size")
        } else {
            startIntervalTimerIfNeeded()
        }
    }

    /**
     * Arms a single-shot interval timer that performs one flush when it wakes.
     * The double-checked `timerActive` guard prevents concurrent timers.
     */
    private fun startIntervalTimerIfNeeded() {
        if (timerActive) return
        synchronized(buffer) {
            if (timerActive) return
            timerActive = true
        }
        scope.launch {
            delay(BATCH_FLUSH_INTERVAL_MS)
            tryFlushNow("interval")
            // The flag is cleared only after the flush. Payloads enqueued during the 300000 ms (5
            // minute) wait join the pending batch instead of arming a second timer.
            synchronized(buffer) { timerActive = false }
        }
    }

    /**
     * Drain [buffer] and POST each payload via [sendOne]. Failed sends are
     * recycled back at the FRONT of the buffer (preserves order; swallows
     * any error — same fire-and-forget contract as the immediate-send path).
     * Called from:
     *   - [enqueueMetered] on size threshold;
     *   - the interval timer started by [startIntervalTimerIfNeeded];
     *   - the [ConnectivityManager.NetworkCallback] when the active network
     *     transitions to NOT_METERED.
     */
    private fun tryFlushNow(reason: String) {
        // The snapshot is taken and the buffer cleared under the lock, but sending happens outside
        // it. Network I/O never holds the buffer lock, and new payloads can queue meanwhile. A
        // second caller that finds the buffer empty returns at once.
        val snapshot: List<ErrorReportRequest>
        synchronized(buffer) {
            if (buffer.isEmpty()) return
            snapshot = buffer.toList()
            buffer.clear()
        }
        scope.launch {
            val failed = ArrayDeque<ErrorReportRequest>()
            for (req in snapshot) {
                // Payloads are sent one at a time in snapshot order within a single coroutine.
                val ok = sendOne(req)
                if (!ok) failed.addLast(req)
            }
            if (failed.isNotEmpty()) {
                // A send failure anywhere leaves failed payloads at the front, ahead of any
                // payloads enqueued during the send. If the cap is exceeded, the oldest failed
                // ones are dropped first. Example: 3 failed plus 49 newer gives 52, so the first 2
                // failed are discarded.
                synchronized(buffer) {
                    // Re-queue in order at front so the next flush retries first.
                    val merged = ArrayDeque<ErrorReportRequest>()
                    merged.addAll(failed)
                    merged.addAll(buffer)
                    while (merged.size > MAX_BUFFER) merged.pollFirst()
                    buffer.clear()
                    buffer.addAll(merged)
                    if (buffer.isNotEmpty() && firstQueuedAtMs == 0L) {
                        firstQueuedAtMs = System.currentTimeMillis()
                    }
                }
                Log.w(
                    TAG,
                    "Flush ($reason) partial: ${failed.size} requeued",
                )
            } else {
                synchronized(buffer) {
                    // The pending time is reset only if nothing was enqueued while the snapshot
                    // was being sent.
                    if (buffer.isEmpty()) firstQueuedAtMs = 0L
                }
            }
        }
    }

    /**
     * POST a single payload. Returns true on success, false on any exception.
     * Shared by the immediate (non-metered) path and the batched (metered)
     * path so both swallow and log errors the same way.
     */
    private suspend fun sendOne(request: ErrorReportRequest): Boolean {
        return try {
            api.reportError(request)
            true
        } catch (e: Exception) {
            Log.w(TAG, "Error report failed (swallowed): ${e.message}")
            false
        }
    }

    /**
     * Hex hash of code|first 200 chars of message. Not cryptographic — just a
     * dedupe key.
     */
    private fun fingerprint(errorCode: String, message: String): String {
        // The message is capped at 200 chars here but at 500 in the report. Two messages with the
        // same code and the same first 200 chars are treated as one. Int.toString(16) is signed,
        // so a negative hash yields a leading "-".
        val raw = "$errorCode|${message.take(200)}"
        return raw.hashCode().toString(16)
    }
}
