/*
 * Builds the OkHttp client the way the app does and sends requests to a loopback HttpServer. The
 * server records every request's headers in seen, answers with the next status queued in codes,
 * and returns a body "answer N", where N counts the requests so far. Tests read seen, the stored
 * token and the count of auth failures to check signing and retry on 401, sign-out, and cache-only
 * answers once every network callback is told the network is lost.
 */
package com.braderix.mobile.core

import android.content.Context
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import com.braderix.mobile.di.PhoneAppInfoModule
import com.braderix.mobile.testing.StandIn
import com.braderix.tv.core.di.DataStoreModule
import com.braderix.tv.core.di.NetworkModule
import com.braderix.tv.core.network.AuthEvents
import com.braderix.tv.core.network.AuthInterceptor
import com.braderix.tv.core.network.ConnectivityObserver
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The OkHttp client as NetworkModule builds it (AuthInterceptor, offline fallback, cache) against
 * a local server that answers with the queued status codes (200 once the queue is empty).
 */
@RunWith(RobolectricTestRunner::class)
class NetworkRulesTest {
    init {
        StandIn.start() // validated network: the client starts online
    }

    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = DataStoreModule.provideUserPreferences(ctx, DataStoreModule.provideSecureCredentialsStore(ctx))
    private val events = AuthEvents()
    /**
     * An unconfined coroutine starts collecting at construction and counts every authFailed event.
     */
    private val failures = AtomicInteger().also { n ->
        CoroutineScope(Dispatchers.Unconfined).launch { events.authFailed.collect { n.incrementAndGet() } }
    }
    /**
     * Also used as the lock that the server thread and the assertions share.
     */
    private val seen = mutableListOf<Headers>()
    private val codes = ArrayDeque<Int>()
    /**
     * Port 0 lets the system pick a free port, which get reads back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { ex ->
            val (code, body) = synchronized(seen) { seen += ex.requestHeaders; (codes.removeFirstOrNull() ?: 200) to "answer ${seen.size}" }
            // The body is ASCII, so its character length matches the byte count sent.
            ex.sendResponseHeaders(code, body.length.toLong()); ex.responseBody.write(body.toByteArray()); ex.close()
        }
        start()
    }
    private val client: OkHttpClient = NetworkModule.provideOkHttpClient(
        ctx, AuthInterceptor(prefs, events, PhoneAppInfoModule.provideAppBuildInfo()), ConnectivityObserver(ctx),
    )

    /**
     * Stops the server after each test with no delay.
     */
    @After fun stop() = server.stop(0)

    /**
     * The header is set to "caller" so a test can show the client's own User-Agent replaces it.
     */
    private fun get(path: String) = client.newCall(
        Request.Builder().url("http://127.0.0.1:${server.address.port}/$path").header("User-Agent", "caller").build(),
    ).execute().use { it.code to it.body!!.string() }

    /**
     * Stores token "tok-1" and profile 2, the values the header checks expect.
     */
    private fun signIn() = runBlocking {
        prefs.saveAuth("tok-1", 7, "demo", null, null)
        prefs.saveProfile(2, "Sara", "a1", false)
    }

    @Test
    fun signsRequestsAndRetriesOnceAfter401() {
        signIn()
        // One queued 401 followed by the default 200: the first attempt fails and the retry
        // succeeds, making two requests in seen.
        codes += 401
        assertEquals(200, get("x").first)
        assertEquals(2, seen.size)
        seen.forEach {
            assertEquals("Bearer tok-1", it.getFirst("Authorization"))
            assertEquals("2", it.getFirst("X-Profile-Id"))
            assertEquals(listOf("KTimeTV-Native/1.0.7"), it["User-Agent"])
            assert(!it.getFirst("X-Device-Name").isNullOrBlank())
        }
        // Only the retry carries the retry marker.
        assertNull(seen[0].getFirst("X-Ktime-Auth-Retry"))
        assertEquals("1", seen[1].getFirst("X-Ktime-Auth-Retry"))
        assertEquals(0, failures.get())
        // A single 401 neither signs out nor emits a failure.
        assertEquals("tok-1", runBlocking { prefs.tokenFlow.first() })
    }

    @Test
    fun aSecond401SignsOutAndNoTokenMeansNoRetry() {
        signIn()
        // Both 401s are consumed, one by the request and one by its retry, so the call ends with
        // 401 and the token is cleared.
        codes += listOf(401, 401)
        assertEquals(401, get("x").first)
        assertEquals(2, seen.size)
        assertNull(runBlocking { prefs.tokenFlow.first() })
        assertEquals(1, failures.get())

        // Signed out now: the request goes unsigned and its 401 is not retried.
        codes += 401
        assertEquals(401, get("y").first)
        assertEquals(3, seen.size)
        assertNull(seen[2].getFirst("Authorization"))
        // The unsigned 401 still emits a failure, raising the count to two.
        assertEquals(2, failures.get())
    }

    @Test
    fun offlineGetsAreAnsweredFromTheCacheOnly() {
        // The first fetch reaches the server and its answer is cached.
        assertEquals(200 to "answer 1", get("cached"))
        val cm = ctx.getSystemService(ConnectivityManager::class.java)!!
        // Reports the active network lost to every registered callback.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(cm.activeNetwork!!) }

        // The same body, "answer 1", comes back from the cache.
        assertEquals(200 to "answer 1", get("cached"))
        // An uncached path gets 504 without reaching the server, which is why seen still holds one
        // request.
        assertEquals(504, get("never-fetched").first)
        assertEquals(1, seen.size)
    }
}
