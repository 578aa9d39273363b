// A stand-in for the app's server, which can't be had: serves KTimeApi and PhonePairingApi from
// in-memory state seeded by seed.json, plus the media (WAV tone, VTT subtitles, PNG image) its
// answers point at. For local runs and tests only.
package com.braderix.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.sin

/**
 * The stand-in server. [start] binds 127.0.0.1 on the given port (0 = a free one); [baseUrl] is
 * then what the app's base-URL setting takes. State lives as long as the instance.
 */
class KtimeStubServer(seedJson: String = defaultSeed()) {
    private val state = StubState(seedJson)
    private var server: HttpServer? = null

    /** "http://127.0.0.1:<port>/" once started. */
    val baseUrl: String get() = state.base

    fun start(port: Int = 0): KtimeStubServer {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "ktime-stub").apply { isDaemon = true } }
        s.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        s.start()
        server = s
        state.base = "http://127.0.0.1:${s.address.port}/"
        return this
    }

    fun stop() {
        server?.let { it.stop(0); (it.executor as? ExecutorService)?.shutdownNow() }
        server = null
    }

    /** For tests only: nothing in the server makes the subscription active by itself. */
    fun setSubscriptionActive(active: Boolean) = synchronized(state) { state.subscriptionActive = active }

    /** For tests only: caps every page's size (null = as asked), so paging shows with the seed's few titles. */
    fun setPageCap(cap: Int?) = synchronized(state) { state.pageCap = cap }

    /** For tests only: every issued token stops being accepted (the next call answers 401). */
    fun revokeTokens() = synchronized(state) { state.tokens.clear() }

    /** For tests only: the notifications and their read marks as seeded. */
    fun resetNotifications() = synchronized(state) { state.notifications.apply { clear(); addAll(state.list("notifications")) } }

    /** For tests only: the streams of [contentId] point at a URL that answers 404 while [broken]. */
    fun setStreamBroken(contentId: Int, broken: Boolean) = synchronized(state) {
        if (broken) state.brokenStreams += contentId else state.brokenStreams -= contentId
    }

    /** Stored feedback bodies, content requests, the watchlist's ids and every call ("GET /path?query"). */
    val feedback: List<Map<String, Any?>> get() = synchronized(state) { state.feedback.toList() }
    val requests: List<Map<String, Any?>> get() = synchronized(state) { state.requests.map { it.toMap() } }
    val watchlist: List<Int> get() = synchronized(state) { state.watchlist.toList() }
    val calls: List<String> get() = synchronized(state) { state.calls.toList() }
    /** Bodies of the ad tracking calls (ad_id, event, ...). */
    val adTracks: List<Map<String, Any?>> get() = synchronized(state) { state.adTracks.toList() }
    /** Bodies of the error reports (error_code, message, context, ...). */
    val errorReports: List<Map<String, Any?>> get() = synchronized(state) { state.errorReports.toList() }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath.trimStart('/')
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val kv = it.split('=', limit = 2)
            dec(kv[0]) to dec(kv.getOrElse(1) { "" })
        }
        try {
            when (path) {
                "media/tone.wav" -> return sendMedia(ex, WAV, "audio/wav")
                "media/image.png" -> return send(ex, 200, PNG, "image/png")
                "media/sub.vtt" -> return send(ex, 200, VTT.toByteArray(), "text/vtt")
                "pay/checkout", "pay/portal" -> return send(ex, 200, PAGE.toByteArray(), "text/html")
            }
            // The channel logos that the app asks of its media and web hosts (ktime.media.url, ktime.tvapp.url).
            if (path.startsWith("app/logos/")) return send(ex, 200, PNG, "image/png")
            val body = ex.requestBody.readBytes()
            val json = ex.requestHeaders.getFirst("Content-Type").orEmpty().contains("json")
            val auth = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            val (status, out) = synchronized(state) {
                state.calls += "${ex.requestMethod} /$path" + (ex.requestURI.rawQuery?.let { "?$it" } ?: "")
                state.dispatch(Call(ex.requestMethod, path, query, auth, if (json) body else ByteArray(0)))
            }
            send(ex, status, StubState.json.toJson(out).toByteArray(), "application/json")
        } catch (e: Exception) {
            send(ex, 500, """{"detail":"${e.javaClass.simpleName}"}""".toByteArray(), "application/json")
        }
    }

    /** Serves [data] whole, or the part a "Range: bytes=a-b" header asks for. */
    private fun sendMedia(ex: HttpExchange, data: ByteArray, type: String) {
        val m = Regex("bytes=(\\d+)-(\\d*)").find(ex.requestHeaders.getFirst("Range").orEmpty())
            ?: return send(ex, 200, data, type)
        val from = m.groupValues[1].toInt().coerceAtMost(data.size)
        val to = (m.groupValues[2].toIntOrNull() ?: (data.size - 1)).coerceAtMost(data.size - 1)
        ex.responseHeaders.add("Content-Range", "bytes $from-$to/${data.size}")
        send(ex, 206, data.copyOfRange(from, to + 1), type)
    }

    private fun send(ex: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.responseHeaders.add("Accept-Ranges", "bytes")
        val head = ex.requestMethod == "HEAD"
        ex.sendResponseHeaders(status, if (head) -1 else if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (!head) ex.responseBody.write(bytes)
    }

    companion object {
        fun start(port: Int = 0): KtimeStubServer = KtimeStubServer().start(port)

        fun defaultSeed(): String =
            KtimeStubServer::class.java.getResource("/seed.json")!!.readText()

        private fun dec(s: String) = URLDecoder.decode(s, Charsets.UTF_8)

        /** 20 s of a 440 Hz tone: 16-bit mono PCM at 8 kHz. */
        val WAV: ByteArray by lazy {
            val rate = 8000
            val n = rate * 20
            val b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN)
            b.put("RIFF".toByteArray()).putInt(36 + n * 2).put("WAVEfmt ".toByteArray()).putInt(16)
                .putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
                .put("data".toByteArray()).putInt(n * 2)
            for (i in 0 until n) b.putShort((sin(2 * PI * 440 * i / rate) * 6000).toInt().toShort())
            b.array()
        }

        /** One saffron-coloured 32x48 PNG for every poster, backdrop, logo and avatar. */
        val PNG: ByteArray by lazy {
            val img = BufferedImage(32, 48, BufferedImage.TYPE_INT_RGB)
            img.setRGB(0, 0, 32, 48, IntArray(32 * 48) { 0xC88A2E }, 0, 32)
            ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
        }

        const val VTT = "WEBVTT\n\n00:00:00.500 --> 00:00:04.000\nStand-in subtitle one\n\n" +
            "00:00:05.000 --> 00:00:09.000\nStand-in subtitle two\n"

        const val PAGE = "<html><body><p>Stand-in payment page: nothing is charged here.</p></body></html>"
    }
}

/** Starts the stand-in on args[0] (or a free port) and keeps it running. */
fun main(args: Array<String>) {
    val server = KtimeStubServer.start(args.firstOrNull()?.toIntOrNull() ?: 0)
    println("KTime stand-in listening on ${server.baseUrl}")
}
