// A stand-in for the app's server, which can't be had: its in-memory state (seeded from
// seed.json) and the endpoints of KTimeApi and PhonePairingApi, answered from that state.
package com.braderix.stub

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

/** One request as the routes see it; [args] holds the path's {placeholders}. */
internal class Call(val method: String, val path: String, val query: Map<String, String>, val token: String?, raw: ByteArray) {
    var args: List<String> = emptyList()
    @Suppress("UNCHECKED_CAST")
    val body: Map<String, Any?> by lazy {
        if (raw.isEmpty()) emptyMap() else
            runCatching { norm(StubState.json.fromJson(String(raw))) as Map<String, Any?> }.getOrElse { err(400, "Malformed JSON") }
    }
    fun id(i: Int = 0): Int = args[i].toIntOrNull() ?: err(404, "Not Found")
    fun q(name: String) = query[name]?.takeIf { it.isNotEmpty() }
    fun qi(name: String) = q(name)?.toIntOrNull()
    fun s(name: String) = body[name] as? String
    fun i(name: String) = (body[name] as? Number)?.toInt()
}

internal class HttpError(val status: Int, val body: Any?) : RuntimeException()

internal fun err(status: Int, detail: Any?): Nothing = throw HttpError(status, mapOf("detail" to detail))

/** JSON numbers come in as Double: whole ones become Int, so ids compare and print as ints. */
internal fun norm(v: Any?): Any? = when (v) {
    is Double -> if (v == Math.floor(v) && v in -2e9..2e9) v.toInt() else v
    is Map<*, *> -> v.entries.associateTo(LinkedHashMap()) { it.key as String to norm(it.value) }
    is List<*> -> v.mapTo(ArrayList()) { norm(it) }
    else -> v
}

private typealias J = MutableMap<String, Any?>

@Suppress("UNCHECKED_CAST")
internal class StubState(seedJson: String) {
    companion object {
        val json: JsonAdapter<Any> = Moshi.Builder().build().adapter(Any::class.java)
        private val OK = mapOf("ok" to true)
        private val PIN = Regex("\\d{4,6}")
        private const val CODES = "ABCDEFGHJKMNPQRSTUVWXYZ23456789"
        /** Seconds a pairing code or activation PIN made at run time lives, as the answers that make them say. */
        private const val LIFETIME = 600
    }

    private val seed = norm(json.fromJson(seedJson)) as Map<String, Any?>
    fun list(key: String) = (seed[key] as List<Map<String, Any?>>).map { it.toMutableMap() }.toMutableList()

    var base = ""
    var subscriptionActive = false
    var pageCap: Int? = null
    private val account = (seed["account"] as Map<String, Any?>).toMutableMap()
    private val profiles = list("profiles")
    private val titles = list("titles")
    private val g10 = list("g10")
    private val channels = list("channels")
    val notifications = list("notifications")
    private val pairings = list("pairings")
    val requests = list("requests")
    val feedback = mutableListOf<Map<String, Any?>>()
    val watchlist = mutableListOf<Int>()
    val adTracks = mutableListOf<Map<String, Any?>>()
    val errorReports = mutableListOf<Map<String, Any?>>()
    val brokenStreams = mutableSetOf<Int>()
    val calls = mutableListOf<String>()
    private val errors = mutableListOf<J>()
    private val progress = LinkedHashMap<String, J>()
    private val favorites = linkedSetOf<Int>()
    val tokens = mutableSetOf<String>()
    private val pinFails = mutableMapOf<Int, Int>()
    private val activations = mutableMapOf<String, String>()
    private val activationExpiry = mutableMapOf<String, Long>()
    private val activated = mutableMapOf<String, String>()
    private val kids: J = mutableMapOf("pin" to null, "enabled" to false, "age_group" to "7-12")
    private var activeProfile: Int? = null
    private var seq = 100

    private class Route(val method: String, val regex: Regex, val open: Boolean, val h: Call.() -> Any?)
    private val routes = mutableListOf<Route>()
    private fun on(method: String, pattern: String, open: Boolean = false, h: Call.() -> Any?) {
        routes += Route(method, Regex(pattern.replace(Regex("\\{\\w+}"), "([^/]+)")), open, h)
    }

    /** Finds the route, checks the bearer token unless the route is open, and runs it. */
    fun dispatch(c: Call): Pair<Int, Any?> = try {
        val matches = routes.mapNotNull { r -> r.regex.matchEntire(c.path)?.let { r to it } }
        val (r, m) = matches.firstOrNull { it.first.method == c.method }
            ?: if (matches.isEmpty()) err(404, "Not Found") else err(405, "Method Not Allowed")
        if (!r.open && c.token !in tokens) err(401, "Not authenticated")
        c.args = m.groupValues.drop(1).map { java.net.URLDecoder.decode(it, Charsets.UTF_8) }
        200 to r.h(c)
    } catch (e: HttpError) {
        e.status to e.body
    }

    // ── helpers ──
    private fun now() = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString()
    private fun next() = ++seq
    private fun img(tag: Any?) = "${base}media/image.png?k=$tag"
    private fun tone(tag: Any?) = "${base}media/tone.wav?k=$tag"
    private fun newToken() = "tok-${java.util.UUID.randomUUID()}".also { tokens += it }
    private fun slug(t: Map<String, Any?>) = (t["title"] as String).lowercase().replace(Regex("[^a-z0-9]+"), "-")
    private fun Map<String, Any?>.int(k: String) = (this[k] as? Number)?.toInt()
    private fun Map<String, Any?>.num(k: String) = (this[k] as? Number)?.toDouble() ?: 0.0
    private fun title(id: Int?) = titles.find { it["id"] == id }
    private fun profile(id: Int) = profiles.find { it["id"] == id } ?: err(404, "Profile not found")
    private fun Call.paged(items: List<Any?>): Map<String, Any?> {
        val page = (qi("page") ?: 1).coerceAtLeast(1)
        val limit = (qi("limit") ?: 20).coerceAtLeast(1).let { l -> pageCap?.let { minOf(l, it) } ?: l }
        return mapOf("items" to items.drop((page - 1) * limit).take(limit), "total" to items.size, "page" to page, "limit" to limit)
    }
    private fun <T : Map<String, Any?>> sorted(l: List<T>, sort: String?) = when (sort) {
        "rating" -> l.sortedByDescending { it.num("rating_imdb") }
        "recently_added" -> l.sortedByDescending { it["added_at"] as? String ?: "${it["id"]}" }
        "title" -> l.sortedBy { it["title"] as String }
        "oldest" -> l.sortedBy { it.int("year") }
        else -> l.sortedByDescending { it.int("year") }
    }

    // ── titles ──
    private fun episodes(t: Map<String, Any?>) = (t["seasons"] as? List<List<String>>).orEmpty()
        .flatMapIndexed { si, eps -> eps.mapIndexed { ei, name -> Triple(si + 1, ei + 1, name) } }
    private fun summary(t: Map<String, Any?>): J =
        (t - listOf("seasons", "editorial")).toMutableMap().apply { put("poster_url", img(t["id"])); put("slug", slug(t)); put("source", "content") }
    private fun detail(t: Map<String, Any?>): J = summary(t).apply {
        put("backdrop_url", img("b${t["id"]}"))
        put("editorial", t["editorial"])
        put("is_streamable", if ((t["availability"] ?: "available") == "available") 1 else 0)
        put("episodes", episodes(t).map { (s, e, n) -> mapOf("id" to s * 1000 + e, "season_number" to s, "episode_number" to e, "title" to n, "episode_name" to n) })
        put("request", requests.find { it["content_id"] == t["id"] && it["status"] != "fulfilled" }?.let(::requestInfo))
    }
    private fun g10Item(g: Map<String, Any?>): J = (g - listOf("seasons", "files")).toMutableMap().apply {
        put("poster_url", img("g${g["id"]}")); put("backdrop_url", img("gb${g["id"]}")); put("slug", slug(g))
        put("file_count", g.int("files") ?: episodes(g).size)
    }
    private fun g10(id: Int) = g10.find { it["id"] == id } ?: err(404, "Not Found")
    private fun inWatch(id: Int?) = id in watchlist
    private fun streamEp(s: Int?, e: Int?, name: String, tag: String, dead: Boolean = false) = mapOf(
        "season" to s, "episode" to e, "episode_name" to name,
        "qualities" to listOf("" to "720p", "-480" to "480p").map { (k, l) ->
            mapOf("url" to if (dead) "${base}media/dead.wav?k=$tag$k" else tone("$tag$k"), "label" to l) },
        "subtitles" to listOf("fa" to "فارسی", "en" to "English").map { (l, n) -> mapOf("lang" to l, "label" to n, "url" to "${base}media/sub.vtt?l=$l") },
    )
    private fun stream(title: String, type: String, eps: List<Map<String, Any?>>) = mapOf(
        "title" to title, "type" to type, "episodes" to eps, "stream_id" to "st-${next()}",
        "streams" to eps.map { mapOf("url" to (it["qualities"] as List<Map<String, Any?>>)[0]["url"], "quality" to "720p", "season" to it["season"], "episode" to it["episode"]) },
    )

    // ── progress ──
    private fun withProgress(p: Map<String, Any?>): J? {
        val id = p.int("content_id")
        val item = if (p["source"] == "g10") g10.find { it["id"] == id }?.let { g10Item(it).apply { put("type", it["content_type"]) } }
            else title(id)?.let(::summary)
        val dur = p.int("duration_seconds") ?: 0
        return item?.apply {
            put("progress_percent", if (dur > 0) (p.int("position_seconds") ?: 0) * 100 / dur else 0)
            put("position_seconds", p["position_seconds"]); put("episode_id", p["episode_id"])
            put("last_watched", p["last_watched"]); put("source", p["source"])
        }
    }
    private fun latest() = progress.values.reversed().distinctBy { "${it["source"]}:${it["content_id"]}" }
    private fun continueItems() = latest().filter { it["completed"] != true }.mapNotNull(::withProgress)

    // ── rows ──
    private fun row(title: String, kind: String, items: List<Any?>, type: String = "content") =
        mapOf("title" to title, "kind" to kind, "type" to type, "items" to items)
    private fun home(user: Boolean) = mapOf("rows" to listOfNotNull(
        continueItems().takeIf { user && it.isNotEmpty() }?.let { row("Continue Watching", "continue_watching", it, "continue") },
        row("New on K-Time", "newly_added", sorted(titles, "recently_added").take(10).map(::summary)),
        row("Live TV", "live", emptyList(), "live"),
        row("Movies", "movies", titles.filter { it["type"] == "movie" }.map(::summary)),
        row("Series", "series", titles.filter { it["type"] != "movie" }.map(::summary)),
        row("Iranian", "iranian", titles.filter { it["iranian"] == true }.map(::summary)),
    ))
    private fun page(name: String): Map<String, Any?> {
        val pool = titles.filter {
            when (name) { "movies" -> it["type"] == "movie"; "series" -> it["type"] == "series"; "anime" -> it["type"] == "anime"
                "kids" -> it["kids"] == true; "iranian" -> it["iranian"] == true; else -> true }
        }
        val genres = pool.flatMap { it["genres"] as List<String> }.distinct()
        return mapOf("rows" to listOf(
            row("New on K-Time", "newly_added", sorted(pool, "recently_added").map(::summary)),
            row("Top Rated", "top_rated", sorted(pool, "rating").map(::summary)),
        ).filter { (it["items"] as List<*>).isNotEmpty() } + genres.map { g ->
            row(g.replaceFirstChar { it.uppercase() }, "genre_$g", pool.filter { g in it["genres"] as List<*> }.map(::summary))
        })
    }

    // ── live ──
    private fun chan(c: Map<String, Any?>): J = c.toMutableMap().apply {
        put("slug", slug(mapOf("title" to c["name"]))); put("stream_url", tone("ch${c["id"]}")); put("logo_url", img("ch${c["id"]}"))
    }
    private fun play(id: Int, g: Boolean): Map<String, Any?> {
        val c = channels.find { it["id"] == id && (it["source"] == "g10") == g } ?: err(404, "Channel not found")
        val url = tone("ch$id")
        val deadUrl = "${base}media/dead.wav?k=ch$id"
        // A "dead_primary" channel leads with a URL that answers 404, its working stream as the alternative;
        // a "dead_all" one lists only that dead URL, and a report hands out its working stream (see api/livetv/report).
        val dead = c["dead_primary"] == true
        val allDead = c["dead_all"] == true
        return mapOf("name" to c["name"], "stream_url" to if (dead || allDead) deadUrl else url, "logo_url" to img("ch$id"),
            "alternatives" to if (dead) listOf(url) else emptyList<String>(), "alt_count" to if (dead) 1 else 0,
            "servers" to listOf(mapOf("channel_id" to id, "source" to (c["source"] ?: "main"), "label" to "Server 1", "stream_url" to if (allDead) deadUrl else url)))
    }
    private fun Call.channelList(g: Boolean): List<J> = channels.filter {
        (it["source"] == "g10") == g && (q("lang") == null || it["language"] == q("lang")) && (q("category") == null || it["category"] == q("category")) &&
            (q("search") == null || (it["name"] as String).contains(q("search")!!, true))
    }.map(::chan)

    // ── account ──
    private fun prof(p: Map<String, Any?>): J = (p - "pin").toMutableMap().apply {
        put("has_pin", p["pin"] != null); put("avatar_url", img("av-${p["avatar_value"] ?: p["avatar_id"]}"))
        putIfAbsent("avatar_kind", "preset"); putIfAbsent("is_kids", false); putIfAbsent("is_owner", false)
    }
    private fun subType() = if (subscriptionActive) "premium" else null
    private fun user() = mapOf("id" to account["id"], "username" to account["username"], "email" to account["email"],
        "display_name" to account["display_name"], "subscription_type" to subType())
    private fun requestInfo(r: Map<String, Any?>) = mapOf("id" to r["id"], "vote_count" to r["vote_count"],
        "user_voted" to (r["user_voted"] == true), "status" to r["status"], "created_at" to r["created_at"])
    private fun checkKidsPin(pin: String?) {
        if (kids["pin"] == null) err(400, "Kids PIN not set")
        if (pin != kids["pin"]) err(403, "Wrong PIN")
    }
    private fun pairingOf(c: Call): J {
        val code = c.s("device_code")?.uppercase()
        return expire(pairings.find { (c.s("session_id") != null && it["session_id"] == c.s("session_id")) || (code != null && it["device_code"] == code) }
            ?: err(404, "Unknown pairing code"))
    }
    private fun expire(p: J) = p.apply { if (p["status"] == "pending" && (p["expires_at"] as Long? ?: Long.MAX_VALUE) < System.currentTimeMillis()) p["status"] = "expired" }

    init {
        // ── log-in, pairing, activation (open) ──
        on("POST", "api/user/login", open = true) {
            val name = (s("username") ?: s("email"))?.trim()?.lowercase()
            if ((name != account["username"] && name != account["email"]) || s("password") != account["password"]) err(401, "Invalid username or password")
            mapOf("token" to newToken(), "user" to user(), "profiles" to profiles.map(::prof))
        }
        on("POST", "api/tv/pairing/initiate", open = true) {
            val sid = "pair-${next()}"
            val code = (1..5).map { CODES.random() }.joinToString("").let { it.take(2) + "-" + it.drop(2) }
            pairings += mutableMapOf("session_id" to sid, "device_code" to code, "status" to "pending", "expires_at" to System.currentTimeMillis() + LIFETIME * 1000L)
            mapOf("session_id" to sid, "device_code" to code, "qr_url" to "https://ktime.app/pair?session_id=$sid", "expires_in" to LIFETIME, "poll_interval" to 3)
        }
        on("GET", "api/tv/pairing/status", open = true) {
            val p = expire(pairings.find { it["session_id"] == q("session_id") } ?: err(404, "Unknown session"))
            if (p["status"] != "approved" || p["token"] == null) mapOf("status" to p["status"])
            else mapOf("status" to "approved", "token" to p["token"], "user_id" to account["id"], "display_name" to account["display_name"],
                "subscription_type" to subType(), "user" to user(), "profiles" to profiles.map(::prof))
        }
        on("POST", "api/tv/pairing/approve") {
            val p = pairingOf(this)
            when (p["status"]) { "expired" -> err(410, "Code expired"); "pending" -> {}; else -> err(409, "Code already used") }
            p["status"] = "approved"; p["token"] = newToken()
            mapOf("success" to true)
        }
        on("POST", "api/activate/pin/request", open = true) {
            val mac = s("mac_address") ?: err(422, "mac_address required")
            val pin = (1..6).map { "0123456789".random() }.joinToString("")
            activations[pin] = mac; activationExpiry[pin] = System.currentTimeMillis() + LIFETIME * 1000L
            mapOf("pin" to pin, "expires_in_seconds" to LIFETIME)
        }
        on("GET", "api/activate/pin/{pin}/poll", open = true) {
            val t = activated[args[0]]
            if (activations[args[0]] != q("mac_address") || activationExpiry[args[0]]!! < System.currentTimeMillis()) mapOf("status" to "expired")
            else if (t == null) mapOf("status" to "pending")
            else mapOf("status" to "activated", "session_token" to t, "user_id" to account["id"], "username" to account["username"],
                "display_name" to account["display_name"], "subscription_type" to subType())
        }
        // The signed-in user enters the TV's PIN (on the web): the TV's next poll is activated.
        on("POST", "api/activate/pin/{pin}/confirm") {
            if (args[0] !in activations) err(404, "Unknown PIN")
            if (activationExpiry[args[0]]!! < System.currentTimeMillis()) err(410, "PIN expired")
            activated[args[0]] = newToken(); OK
        }

        // ── account ──
        on("GET", "api/user/me") { user() }
        on("POST", "api/user/logout") { tokens.remove(token); OK }
        on("POST", "api/user/change-password") {
            if (s("current_password") != account["password"]) err(403, "Current password is incorrect")
            val np = s("new_password").orEmpty()
            if (np.length < 6) err(422, "Password too short")
            account["password"] = np; OK
        }
        on("GET", "api/user/profile") {
            account.filterKeys { it != "password" } + mapOf("subscription_type" to subType(),
                "subscription_expires" to (if (subscriptionActive) "2027-01-16T00:00:00" else null), "last_login" to now())
        }
        on("PUT", "api/user/profile") {
            s("display_name")?.let { account["display_name"] = it }; s("email")?.let { account["email"] = it }; OK
        }
        on("GET", "api/subscription/status") {
            if (!subscriptionActive) mapOf("subscription_status" to "none", "can_stream" to false, "is_trial_active" to false, "trial_days_remaining" to 0)
            else mapOf("subscription_type" to "premium", "subscription_status" to "active", "can_stream" to true,
                "is_trial_active" to false, "trial_days_remaining" to 0, "billing_interval" to "month", "subscription_expires" to "2027-01-16T00:00:00")
        }
        on("GET", "api/plans", open = true) { mapOf("plans" to seed["plans"]) }
        on("POST", "api/subscription/create-checkout") {
            val known = (seed["plans"] as List<Map<String, Any?>>).any { (it["prices"] as Map<String, Any?>).containsKey(s("interval")) }
            if (!known) err(400, "Unknown interval")
            val sid = "cs_${next()}"
            mapOf("checkout_url" to "${base}pay/checkout?session_id=$sid&interval=${s("interval")}", "session_id" to sid)
        }
        on("POST", "api/subscription/portal") { mapOf("portal_url" to "${base}pay/portal?customer=${account["id"]}") }

        // ── profiles ──
        on("GET", "api/user/profiles") { mapOf("profiles" to profiles.map(::prof), "active_profile_id" to activeProfile, "max_profiles" to 5) }
        on("GET", "api/user/profiles/avatars") { mapOf("avatars" to (seed["avatars"] as List<Map<String, Any?>>).map { it + ("url" to img("av-${it["id"]}")) }) }
        on("POST", "api/user/profiles") {
            val name = s("name")?.trim().orEmpty()
            if (name.isEmpty()) err(422, "Name required")
            if (profiles.size >= 5) err(400, "Profile limit reached")
            val p = mutableMapOf<String, Any?>("id" to (profiles.maxOf { it.int("id")!! } + 1), "name" to name)
            listOf("avatar_id", "avatar_kind", "avatar_value", "is_kids", "kids_age_group").forEach { k -> body[k]?.let { p[k] = it } }
            profiles += p
            prof(p)
        }
        on("PUT", "api/user/profiles/{id}") {
            val p = profile(id())
            listOf("name", "avatar_id", "is_kids", "kids_age_group").forEach { k -> body[k]?.let { p[k] = it } }
            (s("avatar_kind") ?: s("avatar_type"))?.let { p["avatar_kind"] = it }
            (s("avatar_value") ?: s("preset_value"))?.let { p["avatar_value"] = it }
            OK
        }
        on("DELETE", "api/user/profiles/{id}") {
            val p = profile(id())
            if (p["is_owner"] == true) err(400, "The owner profile can't be deleted")
            profiles.remove(p); if (activeProfile == id()) activeProfile = null
            OK
        }
        on("POST", "api/user/profiles/{id}/select") {
            val p = profile(id())
            if (p["pin"] != null) err(403, mapOf("code" to "PIN_REQUIRED"))
            activeProfile = id(); mapOf("ok" to true, "profile" to prof(p))
        }
        on("POST", "api/user/profiles/{id}/activate") {
            val p = profile(id())
            if (p["pin"] != null) {
                if ((pinFails[id()] ?: 0) >= 5) err(429, mapOf("code" to "PIN_LOCKED", "retry_after" to 600))
                if (s("pin").isNullOrEmpty()) err(403, mapOf("code" to "PIN_REQUIRED"))
                if (s("pin") != p["pin"]) { pinFails[id()] = (pinFails[id()] ?: 0) + 1; err(403, mapOf("code" to "PIN_INVALID")) }
                pinFails.remove(id())
            }
            activeProfile = id()
            mapOf("ok" to true, "token" to newToken(), "profile" to prof(p))
        }
        on("POST", "api/user/profiles/{id}/pin") {
            val p = profile(id())
            if (!PIN.matches(s("pin").orEmpty())) err(422, "PIN must be 4 to 6 digits")
            p["pin"] = s("pin"); mapOf("ok" to true, "has_pin" to true)
        }
        on("DELETE", "api/user/profiles/{id}/pin") {
            val p = profile(id())
            if ((s("account_password") ?: s("password")) != account["password"]) err(403, "Account password is incorrect")
            p.remove("pin"); pinFails.remove(id()); mapOf("ok" to true, "has_pin" to false)
        }
        on("POST", "api/user/profiles/upload-avatar") { mapOf("ok" to true, "avatar_url" to img("upload-${next()}")) }

        // ── home, pages, catalog, search, detail ──
        on("GET", "api/tv/home", open = true) { home(false) }
        on("GET", "api/user/home") { home(true) }
        on("GET", "api/tv/page/{name}") { page(args[0]) }
        on("GET", "api/categories") {
            val pool = titles.filter { (q("type") == null || it["type"] == q("type")) && (q("iranian") == null || (it["iranian"] == true) == (q("iranian") == "true")) }
            val fa = seed["genres"] as Map<String, Any?>
            pool.flatMap { it["genres"] as List<String> }.groupingBy { it }.eachCount().map { (g, n) ->
                mapOf("name" to g.replaceFirstChar { it.uppercase() }, "name_fa" to fa[g], "slug" to g, "count" to n)
            }
        }
        on("GET", "api/catalog") {
            val l = titles.filter {
                (q("type") == null || it["type"] == q("type")) && (q("genre") == null || q("genre") in it["genres"] as List<*>) &&
                    (qi("year") == null || it["year"] == qi("year")) && (q("iranian") == null || (it["iranian"] == true) == (q("iranian") == "true"))
            }
            paged(sorted(l, q("sort")).map(::summary))
        }
        // The app opens every title's detail here, the premium (g10) ones too.
        on("GET", "api/catalog/{id}") { detail(title(id()) ?: g10.find { it["id"] == id() }?.let { it + ("type" to it["content_type"]) } ?: err(404, "Content not found")) }
        on("GET", "api/search") {
            val term = q("q")?.trim().orEmpty()
            fun hit(vararg v: Any?) = term.isNotEmpty() && v.any { (it as? String)?.contains(term, true) == true }
            val items = titles.filter { hit(it["title"], it["title_fa"]) && (q("type") == null || it["type"] == q("type")) }.take(qi("limit") ?: 30)
            mapOf("items" to items.map(::summary), "total" to items.size, "livetv" to channels.filter { hit(it["name"]) }.map(::chan))
        }
        on("POST", "api/telemetry/ux-signal", open = true) { OK }

        // ── streams ──
        on("GET", "api/stream/{id}") {
            val t = title(id()) ?: err(404, "Content not found")
            if ((t["availability"] ?: "available") != "available") mapOf("title" to t["title"], "type" to t["type"], "error" to "Not available yet")
            else stream(t["title"] as String, t["type"] as String,
                if (t["type"] == "movie") listOf(streamEp(null, null, t["title"] as String, "c${t["id"]}", id() in brokenStreams))
                else episodes(t).map { (s, e, n) -> streamEp(s, e, n, "c${t["id"]}s${s}e$e", id() in brokenStreams) })
        }
        on("GET", "api/g10/stream/{id}") {
            val g = g10(id())
            val eps = episodes(g).mapIndexed { i, (s, e, n) -> streamEp(s, e, n, "g${g["id"]}f$i") }
            stream(g["title"] as String, g["content_type"] as String,
                eps.ifEmpty { (0 until (g.int("files") ?: 1)).map { streamEp(null, null, "${g["title"]} (${it + 1})", "g${g["id"]}f$it") } }
                    .let { l -> qi("file_index")?.let { listOfNotNull(l.getOrNull(it)) } ?: l })
        }
        on("PUT", "api/stream/heartbeat/{streamId}") { OK }

        // ── watchlist, progress, history, recommendations ──
        on("GET", "api/user/watchlist") { mapOf("items" to watchlist.reversed().mapNotNull { title(it)?.let(::summary) }) }
        on("POST", "api/user/watchlist/add") {
            val id = i("content_id")
            if (title(id) == null) err(404, "Content not found")
            if (!inWatch(id)) watchlist += id!!
            OK
        }
        on("POST", "api/user/watchlist/remove") { watchlist.remove(i("content_id")); OK }
        on("POST", "api/user/watch/progress") {
            val cid = i("content_id") ?: err(422, "content_id required")
            val src = s("source") ?: "content"
            val pos = i("position_seconds") ?: 0
            val dur = i("duration_seconds") ?: 0
            val key = "$src:$cid:${i("episode_id") ?: 0}"
            progress.remove(key)
            progress[key] = mutableMapOf("content_id" to cid, "episode_id" to i("episode_id"), "position_seconds" to pos, "duration_seconds" to dur,
                "source" to src, "completed" to (dur > 0 && pos >= dur * 0.9), "last_watched" to now())
            OK
        }
        on("GET", "api/user/watch/progress/{id}") {
            val src = q("source") ?: "content"
            val p = if (qi("episode_id") != null) progress["$src:${id()}:${qi("episode_id")}"]
                else progress.values.lastOrNull { it["content_id"] == id() && it["source"] == src }
            p?.filterKeys { it != "source" } ?: mapOf("position_seconds" to 0, "duration_seconds" to 0, "completed" to false)
        }
        on("GET", "api/user/watch/series-progress/{id}") {
            val src = q("source") ?: "content"
            mapOf("content_id" to id(), "source" to src, "episodes" to progress.values.filter { it["content_id"] == id() && it["source"] == src && it["episode_id"] != null })
        }
        on("GET", "api/user/continue-watching") { mapOf("items" to continueItems().take(qi("limit") ?: 20)) }
        on("POST", "api/user/continue-watching/remove") {
            progress.values.removeIf { it["content_id"] == i("content_id") && it["source"] == (s("source") ?: "content") }; OK
        }
        on("GET", "api/user/watch/history") { paged(latest().mapNotNull(::withProgress)) - "limit" }
        on("GET", "api/recommendations") {
            val items = sorted(titles.filter { !inWatch(it.int("id")) && (it["availability"] ?: "available") == "available" }, "rating").take(qi("limit") ?: 20)
            mapOf("items" to items.map(::summary), "count" to items.size, "source" to "personalized", "profile_id" to activeProfile)
        }
        on("GET", "api/user/suggestions") { mapOf("items" to sorted(titles.filter { !inWatch(it.int("id")) }, "rating").take(qi("limit") ?: 20).map(::summary)) }
        on("GET", "api/health", open = true) { mapOf("status" to "ok", "total_content" to titles.size + g10.size, "total_links" to titles.size) }
        on("GET", "api/version", open = true) { mapOf("android_tv_native" to "1.0.7", "update_message" to "", "force_update" to false) }

        // ── live TV ──
        on("GET", "api/livetv/channels") {
            val all = channelList(false)
            val off = qi("offset") ?: 0
            mapOf("channels" to all.drop(off).take(qi("limit") ?: all.size), "total" to all.size, "limit" to qi("limit"), "offset" to off)
        }
        on("GET", "api/livetv/featured") { mapOf("channels" to channelList(false).take(3)) }
        on("GET", "api/livetv/worldcup") { mapOf("channels" to channelList(false).filter { it["category"] == "sports" }) }
        on("GET", "api/livetv/favorites") { mapOf("channel_ids" to favorites.toList()) }
        on("GET", "api/livetv/rows") {
            mapOf("rows" to channelList(false).groupBy { it["category"] as String }.map { (k, l) ->
                mapOf("key" to k, "title" to k.replaceFirstChar { it.uppercase() }, "channels" to l, "total" to l.size)
            })
        }
        on("POST", "api/livetv/favorite/{id}") {
            if (channels.none { it["id"] == id() }) err(404, "Channel not found")
            val fav = favorites.add(id()) || !favorites.remove(id())
            mapOf("favorited" to fav, "channel_id" to id())
        }
        on("GET", "api/livetv/play/{id}") { play(id(), false) }
        on("POST", "api/livetv/report") {
            // A fresh URL for a channel whose listed URLs are all dead.
            val ch = qi("channel_id")
            if (channels.any { it["id"] == ch && it["dead_all"] == true }) OK + ("new_stream_url" to tone("ch$ch-fresh")) else OK
        }
        on("POST", "api/livetv/playback-ok") { OK }

        // ── errors, feedback, notifications, ads ──
        on("POST", "api/errors/report", open = true) {
            val code = s("error_code") ?: err(422, "error_code required")
            errorReports += body
            val e = errors.find { it["error_code"] == code }
            if (e != null) e["count"] = e.int("count")!! + 1
            else errors += mutableMapOf("id" to next().toLong(), "error_code" to code, "count" to 1)
            val r = e ?: errors.last()
            mapOf("id" to r["id"], "duplicate" to (e != null), "count" to r["count"])
        }
        on("POST", "api/feedback") {
            val cat = s("category")?.takeIf { it.isNotBlank() } ?: err(422, "category required")
            val dup = feedback.find { it["category"] == cat && it["message"] == s("message") }
            val f = dup ?: (body + mapOf("id" to next(), "profile_id" to activeProfile, "created_at" to now())).also { feedback += it }
            mapOf("id" to f["id"], "duplicate" to (dup != null), "category" to cat, "severity" to if (cat == "bug" || cat == "playback") "high" else "normal")
        }
        on("GET", "api/notifications/unread-count") {
            mapOf("count" to notifications.count { it["is_read"] != true })
        }
        on("GET", "api/notifications") {
            notifications.sortedByDescending { it["created_at"] as String }.take(qi("limit") ?: 20).map { it + ("is_read" to (it["is_read"] == true)) }
        }
        on("POST", "api/notifications/read-all") { notifications.forEach { it["is_read"] = true }; OK }
        on("POST", "api/notifications/{id}/read") {
            (notifications.find { it["id"] == id() } ?: err(404, "Notification not found"))["is_read"] = true; OK
        }
        on("GET", "api/ads/active") { mapOf("overlay" to mapOf("text_banner" to seed["overlay_ads"]),
            "preroll" to emptyList<Any>(), "midroll" to emptyList<Any>(), "postroll" to emptyList<Any>()) }
        on("POST", "api/ads/track") { adTracks += body; OK }

        // ── content requests ──
        on("GET", "api/requests/by-content/{contentId}") {
            val r = requests.find { it["content_id"] == id() && it["status"] != "fulfilled" }
            mapOf("request" to r?.let(::requestInfo), "user_voted" to (r?.get("user_voted") == true))
        }
        on("POST", "api/requests/by-content/{contentId}") {
            val t = title(id()) ?: err(404, "Content not found")
            var r = requests.find { it["content_id"] == id() && it["status"] != "fulfilled" }
            val action = when {
                r == null -> "created".also {
                    r = mutableMapOf("id" to next(), "title" to t["title"], "content_type" to t["type"], "content_id" to id(), "status" to "open",
                        "vote_count" to 0, "created_by_username" to account["username"], "created_at" to now())
                    requests += r!!
                }
                r!!["user_voted"] == true -> "unvoted"
                else -> "voted"
            }
            val rq = r!!
            rq["user_voted"] = action != "unvoted"
            rq["vote_count"] = rq.int("vote_count")!! + if (action == "unvoted") -1 else 1
            if (t["availability"] != null && t["availability"] != "available") t["availability"] = if (rq.int("vote_count")!! > 0) "requested" else "not_available"
            mapOf("request_id" to rq["id"], "action" to action, "vote_count" to rq["vote_count"])
        }
        on("GET", "api/requests") {
            val items = requests.filter { it["status"] == (q("status") ?: "open") }.sortedByDescending { it.int("vote_count") }
                .map { it + ("user_voted" to (it["user_voted"] == true)) }
            paged(items).filterKeys { it == "items" || it == "total" }
        }
        on("POST", "api/requests") {
            val t = s("title")?.trim()?.takeIf { it.isNotEmpty() } ?: err(422, "title required")
            val r = mutableMapOf<String, Any?>("id" to next(), "title" to t, "content_type" to s("content_type").orEmpty(), "note" to s("note").orEmpty(),
                "status" to "open", "vote_count" to 1, "user_voted" to true, "created_by_username" to account["username"], "created_at" to now())
            requests += r
            mapOf("id" to r["id"], "message" to "Request received")
        }

        // ── kids mode ──
        on("GET", "api/user/kids/status") { mapOf("has_pin" to (kids["pin"] != null), "enabled" to kids["enabled"], "age_group" to kids["age_group"]) }
        on("POST", "api/user/kids/setup") {
            if (!PIN.matches(s("pin").orEmpty())) err(422, "PIN must be 4 to 6 digits")
            kids["pin"] = s("pin"); kids["enabled"] = true; s("age_group")?.let { kids["age_group"] = it }; OK
        }
        on("POST", "api/user/kids/enable") { checkKidsPin(s("pin")); kids["enabled"] = true; OK }
        on("POST", "api/user/kids/disable") { checkKidsPin(s("pin")); kids["enabled"] = false; OK }
        on("POST", "api/user/kids/verify-pin") { checkKidsPin(s("pin")); OK }
        on("POST", "api/user/kids/reset-pin") {
            if (!PIN.matches(s("pin").orEmpty())) err(422, "PIN must be 4 to 6 digits")
            kids["pin"] = s("pin"); OK
        }
        on("POST", "api/user/kids/age-group") { checkKidsPin(s("pin")); kids["age_group"] = s("age_group"); OK }
        on("POST", "api/user/kids/quick-enable") { kids["enabled"] = true; OK }

        // ── premium (g10) catalog and live TV ──
        on("GET", "api/g10/catalog") {
            val l = g10.filter {
                (q("content_type") == null || it["content_type"] == q("content_type")) && (q("category") == null || it["category"] == q("category")) &&
                    (qi("year") == null || it["year"] == qi("year")) && (q("quality") == null || it["quality"] == q("quality")) &&
                    (q("iranian") == null || (it["is_iranian"] == 1) == (q("iranian") == "true")) &&
                    (q("dubbed") == null || (it["has_persian_dub"] == 1) == (q("dubbed") == "true"))
            }
            paged(sorted(l, q("sort")).map(::g10Item))
        }
        on("GET", "api/g10/home") {
            mapOf("rows" to g10.groupBy { it["category"] as String }.map { (k, l) ->
                mapOf("title" to k.replace('_', ' ').replaceFirstChar { it.uppercase() }, "items" to l.map(::g10Item))
            })
        }
        on("GET", "api/g10/categories") {
            mapOf("content_types" to g10.map { it["content_type"] }.distinct(), "categories" to g10.map { it["category"] }.distinct(),
                "years" to g10.mapNotNull { it.int("year") }.distinct().sortedDescending())
        }
        on("GET", "api/g10/detail/{id}") {
            val g = g10(id())
            var fi = 0
            g10Item(g).apply {
                put("seasons", (g["seasons"] as? List<List<String>>)?.mapIndexed { si, eps ->
                    mapOf("season_number" to si + 1, "episodes" to eps.mapIndexed { ei, n -> mapOf("episode_number" to ei + 1, "title" to n, "episode_title" to n, "file_index" to fi++) })
                })
                put("files", (0 until (g.int("files") ?: 0)).map { mapOf("index" to it, "name" to "${slug(g)}-$it.mkv", "size" to "1.2 GB", "quality" to g["quality"]) })
            }
        }
        on("GET", "api/g10/search") {
            val term = q("q")?.trim().orEmpty()
            val items = g10.filter { g -> term.isNotEmpty() && listOf(g["title"], g["title_fa"]).any { (it as? String)?.contains(term, true) == true } }
                .take(qi("limit") ?: 30)
            mapOf("items" to items.map(::g10Item), "total" to items.size)
        }
        on("GET", "api/g10/livetv/categories") {
            val l = channels.filter { it["source"] == "g10" }
            mapOf("categories" to l.map { it["category"] }.distinct(), "languages" to l.map { it["language"] }.distinct(),
                "countries" to l.map { it["country"] }.distinct(), "sources" to listOf("g10"))
        }
        on("GET", "api/g10/livetv/channels") { mapOf("channels" to channelList(true)) }
        on("GET", "api/g10/livetv/play/{id}") { play(id(), true) }
    }
}
