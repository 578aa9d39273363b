package com.braderix.tv.core.network

import android.os.Build
import com.braderix.tv.core.datastore.UserPreferences
import com.braderix.tv.core.util.AppBuildInfo
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Signs every outgoing request with `Authorization: Bearer <token>`, the active
 * `X-Profile-Id`, a KTimeTV `User-Agent`, and a best-effort `X-Device-Name`.
 *
 * The token + profile id come from in-memory caches of the DataStore values so
 * the synchronous interceptor chain normally does not read from disk.
 *
 * On **401** it attempts ONE credential refresh and retry:
 *  1. Re-read the stored credentials under a mutex (coalesces concurrent
 *     401→retry flows).
 *  2. If a token exists after the refresh, retry the request ONCE and return
 *     that response.
 *  3. If no token exists OR the retry also 401s, clear the stored auth via
 *     `userPreferences.clearAuth()`, emit `AuthFailed` via [AuthEvents], and
 *     return the 401 response.
 *
 * The retry request carries [RETRY_HEADER].
 */
@Singleton
class AuthInterceptor @Inject constructor(
    private val userPreferences: UserPreferences,
    private val authEvents: AuthEvents,
    private val appBuildInfo: AppBuildInfo,
) : Interceptor {

    /** Synchronous caches of the stored token and profile id. */
    private val cachedToken = AtomicReference<String?>(null)
    private val cachedProfileId = AtomicReference<Int?>(null)

    /** Set once [prewarm] has started the background collectors. */
    private val warmed = AtomicBoolean(false)

    /**
     * SupervisorJob keeps a failing collector from cancelling the other; the collectors run for
     * the singleton's lifetime.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** Coalesces concurrent refresh-retry paths. */
    private val refreshMutex = Mutex()

    private val userAgent = "KTimeTV-Native/${appBuildInfo.versionName}"

    /**
     * Starts background collectors that keep the token + profile id cache in
     * sync with DataStore. Only the first call has an effect.
     */
    fun prewarm() {
        // getAndSet lets exactly one caller see false, so concurrent first calls start one pair of
        // collectors.
        if (warmed.getAndSet(true)) return
        scope.launch { userPreferences.tokenFlow.collect { cachedToken.set(it) } }
        scope.launch { userPreferences.profileIdFlow.collect { cachedProfileId.set(it) } }
    }

    /**
     * Synchronously refresh the token + profileId cache from DataStore.
     */
    fun refreshCache() {
        // Blocks the calling thread, which may be an OkHttp thread, until both stored values are
        // read.
        runBlocking {
            cachedToken.set(userPreferences.tokenFlow.first())
            cachedProfileId.set(userPreferences.profileIdFlow.first())
        }
    }

    /** Returns [original] with auth headers added when a token is known.
     *  Shared between the first attempt and the single retry. Stamps
     *  [RETRY_HEADER] when [isRetry] is true. */
    private fun signRequest(original: Request, isRetry: Boolean): Request {
        // After prewarm a null cache counts as no token, so only the pre-warm case reads DataStore
        // on the request thread.
        val token = cachedToken.get() ?: run {
            // Last-ditch sync read if the cache wasn't warmed yet.
            if (!warmed.get()) {
                refreshCache()
                cachedToken.get()
            } else {
                null
            }
        }
        // A null or blank token sends the request unsigned; a resulting 401 goes through the
        // refresh path below.
        if (token.isNullOrBlank()) return original

        val req = original.newBuilder()
            .header("Authorization", "Bearer $token")
        cachedProfileId.get()?.let { pid ->
            req.header("X-Profile-Id", pid.toString())
        }
        if (isRetry) req.header(RETRY_HEADER, "1")
        return req.build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any caller-set User-Agent rather than adding a second one.
        val first = chain.request().newBuilder()
            .header("User-Agent", userAgent)
        if (deviceName.isNotEmpty()) first.header("X-Device-Name", deviceName)
        val firstRequest = first.build()

        // A request that already carries RETRY_HEADER gets no further retry; a 401 on it signs out
        // at once.
        val wasRetry = firstRequest.header(RETRY_HEADER) != null

        // First attempt.
        var response = chain.proceed(signRequest(firstRequest, false))

        // Any other status, including other errors, is returned untouched.
        if (response.code != 401) return response

        // The incoming request was already a retry → full sign-out,
        // never retry.
        if (wasRetry) {
            // The caches are cleared before the store so that later requests are not signed with
            // the rejected token before the collectors catch up.
            cachedToken.set(null)
            cachedProfileId.set(null)
            runBlocking { userPreferences.clearAuth() }
            authEvents.emitAuthFailed()
            return response
        }

        // 401: re-read the credentials from DataStore under the mutex;
        // if a token exists after that, we retry once.
        runBlocking {
            // Concurrent 401s re-read the store one at a time.
            refreshMutex.withLock {
                refreshCache()
            }
        }

        // A token equal to the one just rejected still gets one retry; a second 401 then signs
        // out.
        val newToken = cachedToken.get()
        if (newToken.isNullOrBlank()) {
            // No token remains → full sign-out, no retry.
            runBlocking { userPreferences.clearAuth() }
            authEvents.emitAuthFailed()
            return response
        }

        // Retry once with the (possibly new) token, stamped with the
        // retry header.
        response.close()
        // The retry starts from firstRequest, so User-Agent and device name are kept and the
        // sentinel is added.
        response = chain.proceed(signRequest(firstRequest, true))

        // A non-401 retry response is returned as is.
        if (response.code == 401) {
            // Retry also 401 → sign out.
            cachedToken.set(null)
            cachedProfileId.set(null)
            runBlocking { userPreferences.clearAuth() }
            authEvents.emitAuthFailed()
        }
        return response
    }

    companion object {
        /** Best-effort device label, ASCII-sanitized + capped so it is always
         *  a legal HTTP header (≤80 printable chars). */
        private val deviceName: String = run {
            // Non-printable and non-ASCII characters are dropped; if nothing remains, line 109
            // omits the header.
            val raw = "${Build.MANUFACTURER.orEmpty()} ${Build.MODEL.orEmpty()}"
                .trim()
                .filter { it.code in 0x20..0x7E }
            // Every remaining character is one byte, so a 100-character label is sent as 80 bytes.
            raw.take(80)
        }

        /** Sentinel header stamped on the retry request. */
        private const val RETRY_HEADER = "X-Ktime-Auth-Retry"
    }
}
