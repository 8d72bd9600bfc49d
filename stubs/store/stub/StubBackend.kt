/*
 * Stand-in for the store's backend, which cannot be had here: a small working HTTP server on
 * 127.0.0.1 (the JDK's own server) that serves every endpoint the app calls, from the seed file
 * stubs/seed.json and from what the app sends, held in memory: sign-in by one-time code, profiles,
 * favorites, reviews with votes and reports, search, paged collections, download plans with real
 * signed APK files, update checks, the store's own release, support reports and telemetry events.
 * Maintenance and a required self-update are off unless turned on (properties stub.maintenance and
 * stub.selfUpdate, or the fields of the same names).
 */
package store.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.OffsetDateTime
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class StubBackend(
    seedFile: File = File("stubs/seed.json"),
    apkDir: File = File("target/stub-apks"),
    private val storePackage: String = "test.samplestore.app",
    private val storeVersionCode: Int = 29951179,
) {
    private val seed = Json.parseToJsonElement(seedFile.readText()).jsonObject
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val baseUrl = "http://127.0.0.1:${server.address.port}"

    /** A maintenance message, or null when the store is open. */
    @Volatile var maintenance: String? = System.getProperty("stub.maintenance")
    /** True when a newer store release is published and required. */
    @Volatile var selfUpdate: Boolean = System.getProperty("stub.selfUpdate") == "required"

    private class Game(val json: JsonObject, val id: UUID) {
        fun s(key: String) = json[key]!!.jsonPrimitive.content
        fun i(key: String) = json[key]!!.jsonPrimitive.int
        val slug get() = s("slug")
        val packageName get() = s("package")
        val base: List<Int> get() = json["ratings"]!!.jsonArray.map { it.jsonPrimitive.int }
    }

    private val games = seed["games"]!!.jsonArray.map { Game(it.jsonObject, UUID.nameUUIDFromBytes(it.jsonObject["slug"]!!.jsonPrimitive.content.toByteArray())) }
    private val bySlug = games.associateBy { it.slug }
    private val apks = StubApks(apkDir)
    private val gameApks = games.associate { it.slug to apks.build(it.packageName, it.i("versionCode"), it.s("versionName")) }
    private val storeApk by lazy { apks.build(storePackage, storeVersionCode + 1, "0.2.0") }

    /** The signed APK served for [packageName] (a game, or the store's own release). */
    fun apkOf(packageName: String): StubApk = gameApks.values.firstOrNull { it.packageName == packageName } ?: storeApk
    val servedApks: List<StubApk> get() = gameApks.values.toList() + storeApk

    // ---- state built from what the app sends ----
    private class Otp(val code: String, val issuedAt: Long, var attempts: Int = 0)
    private class User(val phone: String, val id: UUID = UUID.randomUUID(), var name: String? = null, var avatar: Pair<String, ByteArray>? = null)
    private class StoredReview(val id: UUID, val slug: String, val user: User, var rating: Int, var text: String?, var pending: Boolean, val createdAt: OffsetDateTime) {
        val voters = mutableSetOf<UUID>()
        val reporters = mutableSetOf<UUID>()
    }

    private val otps = ConcurrentHashMap<String, Otp>()
    private val users = ConcurrentHashMap<String, User>()
    private val accessTokens = ConcurrentHashMap<String, User>()
    private val refreshTokens = ConcurrentHashMap<String, User>()
    private val favorites = ConcurrentHashMap<UUID, MutableList<String>>()
    private val reviews = mutableListOf<StoredReview>()
    private val problemReports = mutableListOf<JsonObject>()
    /** Telemetry events received, by event id, with how many times each id arrived. */
    val events = ConcurrentHashMap<String, JsonObject>()
    val eventCounts = ConcurrentHashMap<String, Int>()
    val problems: List<JsonObject> get() = synchronized(problemReports) { problemReports.toList() }

    /** The last one-time code issued to [phone], as printed on the console. */
    fun otpFor(phone: String): String? = otps[phone]?.code

    fun start(): StubBackend {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                send(exchange, 500, problem(500, "internal"))
            }
        }
        server.start()
        println("stub backend: $baseUrl")
        return this
    }

    fun stop() = server.stop(0)

    // ---- routing ----
    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val method = ex.requestMethod
        val body = ex.requestBody.readBytes()
        val user = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { accessTokens[it] }
        fun json() = Json.parseToJsonElement(String(body, Charsets.UTF_8)).jsonObject
        val parts = path.trim('/').split('/')
        when {
            path.startsWith("/files/") -> file(ex, parts.last())
            path.startsWith("/img/") -> image(ex, parts.last().removeSuffix(".png"))
            path.startsWith("/avatars/") -> users.values.firstOrNull { it.id.toString() == parts.last() }?.avatar
                ?.let { (type, bytes) -> raw(ex, 200, type, bytes) } ?: send(ex, 404, problem(404, "not_found"))
            method == "GET" && path == "/v1/config" -> send(ex, 200, config())
            method == "POST" && path == "/v1/support/reports" -> report(ex, json())
            method == "GET" && parts.take(2) == listOf("v1", "pages") -> page(ex, parts[2])
            method == "GET" && path == "/v1/home" -> send(ex, 200, home())
            method == "GET" && parts.take(2) == listOf("v1", "collections") -> collection(ex, parts[2], query)
            method == "GET" && path == "/v1/search" -> search(ex, query)
            method == "GET" && path == "/v1/search/suggest" -> suggest(ex, query)
            method == "GET" && path == "/v1/catalog/packages" -> send(ex, 200, JsonObject(mapOf("packages" to JsonArray(games.map(::catalogPackage)))))
            method == "POST" && path == "/v1/updates/check" -> send(ex, 200, updates(json()))
            method == "GET" && path == "/v1/store/release" -> storeRelease(ex)
            method == "POST" && path == "/v1/events" -> events(ex, json())
            path.startsWith("/v1/auth/") -> auth(ex, parts[2] + (parts.getOrNull(3)?.let { "/$it" } ?: ""), json())
            path.startsWith("/v1/me") -> if (user == null) send(ex, 401, problem(401, "unauthorized")) else me(ex, method, parts, query, body, user)
            parts.take(2) == listOf("v1", "games") && parts.size >= 3 -> game(ex, method, parts, query, user, body)
            else -> send(ex, 404, problem(404, "not_found"))
        }
    }

    // ---- catalog ----
    private fun image(color: String) = buildJsonObject {
        put("dominantColor", "#$color")
        for (size in listOf("small", "medium", "large")) put(size, buildJsonObject { put("url", "$baseUrl/img/$color.png"); put("width", 96); put("height", 96) })
    }

    private fun rating(g: Game): JsonObject {
        val counts = g.base.toMutableList()
        synchronized(reviews) { reviews.filter { it.slug == g.slug && !it.pending }.forEach { counts[5 - it.rating] += 1 } }
        val count = counts.sum()
        val average = if (count == 0) null else counts.mapIndexed { i, n -> (5 - i) * n }.sum().toDouble() / count
        return buildJsonObject {
            put("average", average?.let { JsonPrimitive("%.2f".format(java.util.Locale.US, it).toBigDecimal()) } ?: JsonNull)
            put("count", count)
            put("distribution", buildJsonObject { for (stars in 1..5) put("$stars", counts[5 - stars]) })
        }
    }

    private fun summary(g: Game) = buildJsonObject {
        put("id", g.id.toString()); put("slug", g.slug); put("packageName", g.packageName); put("title", g.s("title"))
        put("titleEn", g.s("titleEn")); put("tagline", g.s("tagline"))
        put("icon", image(g.s("color").removePrefix("#")))
        put("banner", image(g.s("color").removePrefix("#")))
        put("developer", buildJsonObject { put("id", UUID.nameUUIDFromBytes(g.s("developer").toByteArray()).toString()); put("name", g.s("developer")) })
        put("genres", JsonArray(g.json["genres"]!!.jsonArray.map { genre(it.jsonPrimitive.content) }))
        put("ageRating", g.s("ageRating")); put("rating", rating(g)); put("compatible", true); put("installCount", g.i("installCount"))
        put("release", buildJsonObject {
            put("versionCode", g.i("versionCode")); put("versionName", g.s("versionName")); put("sizeBytes", gameApks.getValue(g.slug).size.toInt())
            put("minSdk", g.i("minSdk")); put("targetSdk", g.i("targetSdk")); put("publishedAt", g.s("publishedAt"))
        })
    }

    private fun genre(slug: String) = buildJsonObject { put("slug", slug); put("name", seed["genres"]!!.jsonObject[slug]!!.jsonPrimitive.content) }

    private fun average(g: Game) = rating(g)["average"]?.jsonPrimitive?.contentOrNull?.toDouble() ?: 0.0

    private fun detail(g: Game, user: User?): JsonObject {
        val shots = g.json["screenshots"]!!.jsonArray.mapIndexed { i, c ->
            buildJsonObject { put("id", UUID.nameUUIDFromBytes("${g.slug}-$i".toByteArray()).toString()); put("kind", "screenshot"); put("order", i); put("image", image(c.jsonPrimitive.content.removePrefix("#"))) }
        }
        val video = if (g.json["video"]?.jsonPrimitive?.content == "true") listOf(buildJsonObject {
            put("id", UUID.nameUUIDFromBytes("${g.slug}-video".toByteArray()).toString()); put("kind", "video"); put("order", 99)
            put("image", image(g.s("color").removePrefix("#"))); put("videoUrl", "$baseUrl/files/${g.slug}-trailer.mp4"); put("durationSeconds", 30)
        }) else emptyList()
        val mine = user?.let { u -> synchronized(reviews) { reviews.firstOrNull { it.slug == g.slug && it.user === u } } }
        return JsonObject(summary(g) + buildJsonObject {
            put("description", g.s("description")); put("whatsNew", g.json["whatsNew"] ?: JsonNull)
            put("media", JsonArray(shots + video)); put("tags", JsonArray(emptyList())); put("permissions", JsonArray(emptyList()))
            put("certFingerprint", gameApks.getValue(g.slug).certFingerprint)
            put("shareUrl", "https://samplestore.example.test/g/${g.slug}")
            put("isFavorite", user != null && favorites[user.id]?.contains(g.id.toString()) == true)
            put("updatedAt", g.s("publishedAt"))
            put("myReview", mine?.let { review(it, user) } ?: JsonNull)
        })
    }

    private fun catalogPackage(g: Game) = buildJsonObject {
        put("gameId", g.id.toString()); put("packageName", g.packageName); put("slug", g.slug); put("title", g.s("title"))
        put("icon", image(g.s("color").removePrefix("#"))); put("versionName", g.s("versionName")); put("versionCode", g.i("versionCode")); put("rating", rating(g))
    }

    private fun <T> page(items: List<T>, query: Map<String, String>, defaultLimit: Int): Pair<List<T>, String?> {
        val from = query["cursor"]?.toIntOrNull() ?: 0
        val limit = query["limit"]?.toIntOrNull() ?: defaultLimit
        val slice = items.drop(from).take(limit)
        return slice to (from + limit).takeIf { it < items.size }?.toString()
    }

    private fun home() = buildJsonObject {
        put("sections", JsonArray(seed["home"]!!.jsonArray.map { it.jsonObject }.map { s ->
            val more = s["more"]?.jsonPrimitive?.content
            val pageSize = s["pageSize"]?.jsonPrimitive?.int
            val items = if (pageSize != null) sorted(more!!, "popular").take(pageSize) else s["items"]!!.jsonArray.map { bySlug.getValue(it.jsonPrimitive.content) }
            buildJsonObject {
                put("id", s["id"]!!); put("type", s["type"]!!); put("title", s["title"]!!)
                put("items", JsonArray(items.map(::summary)))
                if (more != null) put("moreCollection", more)
                if (pageSize != null && collectionGames(more!!).size > pageSize) put("nextCursor", "$pageSize")
            }
        }))
    }

    private fun collectionGames(slug: String) = seed["collections"]!!.jsonObject[slug]?.jsonObject?.get("items")?.jsonArray
        ?.map { bySlug.getValue(it.jsonPrimitive.content) }.orEmpty()

    private fun sorted(slug: String, sort: String) = when (sort) {
        "newest" -> collectionGames(slug).sortedByDescending { it.s("publishedAt") }
        "topRated" -> collectionGames(slug).sortedByDescending(::average)
        else -> collectionGames(slug).sortedByDescending { it.i("installCount") }
    }

    private fun collection(ex: HttpExchange, slug: String, query: Map<String, String>) {
        val entry = seed["collections"]!!.jsonObject[slug]?.jsonObject ?: return send(ex, 404, problem(404, "not_found"))
        val sort = query["sort"] ?: "popular"
        val (items, next) = page(sorted(slug, sort), query, 6)
        send(ex, 200, buildJsonObject {
            put("slug", slug); put("title", entry["title"]!!); put("sort", sort)
            put("items", JsonArray(items.map(::summary))); put("nextCursor", next?.let(::JsonPrimitive) ?: JsonNull)
        })
    }

    private fun matches(g: Game, q: String) = listOf("title", "titleEn", "tagline").any { g.s(it).contains(q, ignoreCase = true) }

    private fun search(ex: HttpExchange, query: Map<String, String>) {
        val q = query["q"].orEmpty().trim()
        val (items, next) = page(games.filter { q.isNotEmpty() && matches(it, q) }, query, 10)
        send(ex, 200, buildJsonObject { put("query", q); put("items", JsonArray(items.map(::summary))); put("nextCursor", next?.let(::JsonPrimitive) ?: JsonNull) })
    }

    private fun suggest(ex: HttpExchange, query: Map<String, String>) {
        val q = query["q"].orEmpty().trim()
        val titles = games.filter { q.isNotEmpty() && matches(it, q) }.take(5).map { g ->
            buildJsonObject { put("text", g.s("title")); put("type", "game"); put("slug", g.slug) }
        }
        val genres = seed["genres"]!!.jsonObject.filter { q.isNotEmpty() && it.value.jsonPrimitive.content.contains(q) }.map { (slug, name) ->
            buildJsonObject { put("text", name); put("type", "genre"); put("slug", slug) }
        }
        send(ex, 200, buildJsonObject { put("items", JsonArray(titles + genres)) })
    }

    // ---- game, download, reviews ----
    private fun game(ex: HttpExchange, method: String, parts: List<String>, query: Map<String, String>, user: User?, body: ByteArray) {
        val g = bySlug[parts[2]] ?: return send(ex, 404, problem(404, "not_found"))
        when {
            parts.size == 3 && method == "GET" -> send(ex, 200, detail(g, user))
            parts.getOrNull(3) == "similar" -> send(ex, 200, buildJsonObject {
                put("items", JsonArray(g.json["similar"]!!.jsonArray.map { summary(bySlug.getValue(it.jsonPrimitive.content)) }))
            })
            parts.getOrNull(3) == "download" -> send(ex, 200, download(g))
            parts.getOrNull(3) == "reviews" -> reviewsRoute(ex, method, g, parts.drop(4), query, user, body)
            else -> send(ex, 404, problem(404, "not_found"))
        }
    }

    private fun download(g: Game): JsonObject {
        val apk = gameApks.getValue(g.slug)
        return buildJsonObject {
            put("packageName", g.packageName); put("versionCode", g.i("versionCode")); put("versionName", g.s("versionName"))
            put("certFingerprints", JsonArray(listOf(JsonPrimitive(apk.certFingerprint))))
            put("artifacts", JsonArray(listOf(buildJsonObject {
                put("kind", "base"); put("fileName", apk.file.name); put("url", "$baseUrl/files/${apk.file.name}")
                put("sizeBytes", apk.size.toInt()); put("sha256", apk.sha256); put("minSdk", g.i("minSdk")); put("targetSdk", g.i("targetSdk"))
                put("urlExpiresAt", OffsetDateTime.now().plusHours(1).toString())
            })))
            put("totalSizeBytes", apk.size.toInt())
        }
    }

    private fun review(r: StoredReview, viewer: User?) = buildJsonObject {
        put("id", r.id.toString())
        put("author", buildJsonObject {
            put("displayName", r.user.name?.let(::JsonPrimitive) ?: JsonNull)
            r.user.avatar?.let { put("avatar", image("9E9E9E")) }
        })
        put("rating", r.rating); put("status", if (r.pending) "pending" else "visible"); put("helpfulCount", r.voters.size)
        put("votedByMe", viewer != null && viewer.id in r.voters); put("isMine", r.user === viewer)
        put("createdAt", r.createdAt.toString()); put("updatedAt", r.createdAt.toString()); put("text", r.text?.let(::JsonPrimitive) ?: JsonNull)
    }

    private fun reviewsRoute(ex: HttpExchange, method: String, g: Game, rest: List<String>, query: Map<String, String>, user: User?, body: ByteArray) {
        synchronized(reviews) {
            if (rest.isEmpty() && method == "GET") {
                val visible = reviews.filter { it.slug == g.slug && (!it.pending || it.user === user) }
                val sorted = if (query["sort"] == "helpful") visible.sortedByDescending { it.voters.size } else visible.sortedByDescending { it.createdAt }
                val (items, next) = page(sorted, query, 10)
                return send(ex, 200, buildJsonObject {
                    put("items", JsonArray(items.map { review(it, user) }))
                    put("nextCursor", next?.let(::JsonPrimitive) ?: JsonNull); put("summary", rating(g))
                })
            }
            if (user == null) return send(ex, 401, problem(401, "unauthorized"))
            val mine = reviews.firstOrNull { it.slug == g.slug && it.user === user }
            if (rest == listOf("mine")) {
                if (method == "DELETE") {
                    if (mine == null) return send(ex, 404, problem(404, "not_found"))
                    reviews.remove(mine)
                    return send(ex, 204, null)
                }
                val input = Json.parseToJsonElement(String(body, Charsets.UTF_8)).jsonObject
                val stars = input["rating"]?.jsonPrimitive?.intOrNull ?: 0
                val text = input["text"]?.jsonPrimitive?.contentOrNull
                if (stars !in 1..5 || (text?.length ?: 0) > 500) return send(ex, 422, problem(422, "review_invalid"))
                // Reviews that carry a link wait for moderation.
                val pending = text?.contains("http") == true
                val saved = mine?.apply { rating = stars; this.text = text; this.pending = pending }
                    ?: StoredReview(UUID.randomUUID(), g.slug, user, stars, text, pending, OffsetDateTime.now()).also { reviews += it }
                return send(ex, 200, review(saved, user))
            }
            val target = reviews.firstOrNull { it.slug == g.slug && it.id.toString() == rest.firstOrNull() }
                ?: return send(ex, 404, problem(404, "review_not_found"))
            if (target.user === user) return send(ex, 409, problem(409, "review_own"))
            when (rest.getOrNull(1)) {
                "vote" -> if (method == "DELETE") target.voters -= user.id else target.voters += user.id
                "report" -> {
                    if (user.id in target.reporters) return send(ex, 409, problem(409, "review_already_reported"))
                    target.reporters += user.id
                }
                else -> return send(ex, 404, problem(404, "not_found"))
            }
            send(ex, 204, null)
        }
    }

    // ---- updates, self-update, events, config, support ----
    private fun updates(input: JsonObject) = buildJsonObject {
        val installed = input["installed"]!!.jsonArray.map { it.jsonObject }
        val known = installed.mapNotNull { i -> games.firstOrNull { it.packageName == i["packageName"]!!.jsonPrimitive.content }?.let { it to i } }
        put("updates", JsonArray(known.filter { (g, i) -> g.i("versionCode") > i["versionCode"]!!.jsonPrimitive.int }.map { (g, _) ->
            buildJsonObject {
                put("packageName", g.packageName); put("slug", g.slug); put("title", g.s("title")); put("icon", image(g.s("color").removePrefix("#")))
                put("versionCode", g.i("versionCode")); put("versionName", g.s("versionName")); put("sizeBytes", gameApks.getValue(g.slug).size.toInt())
                put("targetSdk", g.i("targetSdk")); put("whatsNew", g.json["whatsNew"] ?: JsonNull)
            }
        }))
        put("certMismatch", JsonArray(known.filter { (g, i) ->
            val fingerprint = i["certFingerprint"]!!.jsonPrimitive.content
            fingerprint.isNotEmpty() && !fingerprint.equals(gameApks.getValue(g.slug).certFingerprint, ignoreCase = true)
        }.map { JsonPrimitive(it.first.packageName) }))
        put("checkedAt", OffsetDateTime.now().toString())
    }

    private fun storeRelease(ex: HttpExchange) {
        if (!selfUpdate) return send(ex, 404, problem(404, "no_release"))
        val apk = storeApk
        send(ex, 200, buildJsonObject {
            put("versionCode", apk.versionCode); put("versionName", "0.2.0"); put("url", "$baseUrl/files/${apk.file.name}")
            put("sizeBytes", apk.size.toInt()); put("sha256", apk.sha256); put("certFingerprint", apk.certFingerprint)
            put("mandatory", true); put("minAllowedVersionCode", apk.versionCode); put("publishedAt", OffsetDateTime.now().toString())
        })
    }

    private fun events(ex: HttpExchange, batch: JsonObject) {
        var duplicates = 0
        for (event in batch["events"]!!.jsonArray.map { it.jsonObject }) {
            val id = event["id"]!!.jsonPrimitive.content
            val count = eventCounts.merge(id, 1, Int::plus)!!
            if (count > 1) duplicates++ else events[id] = event
        }
        send(ex, 200, buildJsonObject { put("accepted", batch["events"]!!.jsonArray.size - duplicates); put("duplicates", duplicates) })
    }

    private fun config() = buildJsonObject {
        put("minStoreVersionCode", 1); put("latestStoreVersionCode", storeVersionCode + if (selfUpdate) 1 else 0)
        put("featureFlags", JsonObject(emptyMap()))
        put("supportLinks", buildJsonObject {
            put("faqPage", "faq"); put("termsPage", "terms"); put("privacyPage", "privacy")
            put("email", seed["support"]!!.jsonObject["email"]!!); put("telegram", seed["support"]!!.jsonObject["telegram"]!!)
        })
        put("genres", JsonArray(seed["genres"]!!.jsonObject.keys.map(::genre)))
        maintenance?.let { message -> put("maintenance", buildJsonObject { put("message", message) }) }
    }

    private fun page(ex: HttpExchange, slug: String) {
        val page = seed["pages"]!!.jsonObject[slug]?.jsonObject ?: return send(ex, 404, problem(404, "not_found"))
        send(ex, 200, buildJsonObject {
            put("slug", slug); put("title", page["title"]!!); put("body", page["body"]!!); put("version", 1); put("updatedAt", "2025-01-15T10:00:00Z")
        })
    }

    private fun report(ex: HttpExchange, input: JsonObject) {
        val install = ex.requestHeaders.getFirst("X-Install-Id")
        val text = input["text"]?.jsonPrimitive?.contentOrNull.orEmpty().trim()
        synchronized(problemReports) {
            if (text.length < 5) return send(ex, 422, problem(422, "report_invalid"))
            if (problemReports.count { it["installId"]?.jsonPrimitive?.contentOrNull == install } >= 3) {
                return send(ex, 429, problem(429, "rate_limited", retryAfter = 60))
            }
            problemReports += JsonObject(input + ("installId" to JsonPrimitive(install)))
        }
        send(ex, 202, null)
    }

    // ---- sign-in ----
    private fun auth(ex: HttpExchange, route: String, input: JsonObject) {
        val phone = input["phone"]?.jsonPrimitive?.contentOrNull.orEmpty()
        when (route) {
            "otp/request" -> {
                if (!Regex("09\\d{9}").matches(phone)) return send(ex, 422, problem(422, "phone_invalid"))
                val previous = otps[phone]
                val waited = previous?.let { (System.currentTimeMillis() - it.issuedAt) / 1000 } ?: Long.MAX_VALUE
                if (waited < RESEND_SECONDS) return send(ex, 429, problem(429, "otp_too_soon", retryAfter = (RESEND_SECONDS - waited).toInt()))
                val code = (10000..99999).random().toString()
                otps[phone] = Otp(code, System.currentTimeMillis())
                println("stub backend: OTP for $phone is $code")
                send(ex, 200, buildJsonObject { put("codeLength", 5); put("expiresInSeconds", 120); put("resendAfterSeconds", RESEND_SECONDS) })
            }
            "otp/verify" -> {
                val otp = otps[phone] ?: return send(ex, 422, problem(422, "otp_invalid"))
                if (otp.attempts >= 5) return send(ex, 429, problem(429, "otp_attempts_exceeded", retryAfter = 300))
                if (System.currentTimeMillis() - otp.issuedAt > 120_000) return send(ex, 422, problem(422, "otp_expired"))
                if (input["code"]?.jsonPrimitive?.contentOrNull != otp.code) {
                    otp.attempts++
                    return send(ex, 422, problem(422, "otp_invalid"))
                }
                otps.remove(phone)
                val isNew = !users.containsKey(phone)
                val user = users.getOrPut(phone) { User(phone) }
                send(ex, 200, buildJsonObject { put("tokens", tokens(user)); put("isNewUser", isNew) })
            }
            "refresh" -> {
                val user = refreshTokens.remove(input["refreshToken"]?.jsonPrimitive?.contentOrNull.orEmpty())
                    ?: return send(ex, 401, problem(401, "refresh_invalid"))
                send(ex, 200, tokens(user))
            }
            "logout" -> {
                refreshTokens.remove(input["refreshToken"]?.jsonPrimitive?.contentOrNull.orEmpty())
                send(ex, 204, null)
            }
            else -> send(ex, 404, problem(404, "not_found"))
        }
    }

    private fun tokens(user: User): JsonObject {
        val access = "a-${UUID.randomUUID()}"
        val refresh = "r-${UUID.randomUUID()}"
        accessTokens[access] = user
        refreshTokens[refresh] = user
        return buildJsonObject { put("accessToken", access); put("refreshToken", refresh); put("tokenType", "Bearer"); put("expiresIn", 3600) }
    }

    // ---- profile and favorites ----
    private fun profile(user: User) = buildJsonObject {
        put("id", user.id.toString()); put("phone", user.phone); put("displayName", user.name?.let(::JsonPrimitive) ?: JsonNull)
        put("createdAt", "2025-01-01T00:00:00Z")
        if (user.avatar != null) put("avatar", buildJsonObject {
            put("dominantColor", "#9E9E9E")
            for (size in listOf("small", "medium", "large")) put(size, buildJsonObject { put("url", "$baseUrl/avatars/${user.id}"); put("width", 96); put("height", 96) })
        })
    }

    private fun me(ex: HttpExchange, method: String, parts: List<String>, query: Map<String, String>, body: ByteArray, user: User) {
        when {
            parts.size == 2 && method == "GET" -> send(ex, 200, profile(user))
            parts.size == 2 && method == "PATCH" -> {
                val name = Json.parseToJsonElement(String(body, Charsets.UTF_8)).jsonObject["displayName"]?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
                if (name.isEmpty() || name.length > 30) return send(ex, 422, problem(422, "name_invalid"))
                user.name = name
                send(ex, 200, profile(user))
            }
            parts.getOrNull(2) == "avatar" && method == "PUT" -> {
                val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
                if (!type.startsWith("image/") || body.isEmpty()) return send(ex, 422, problem(422, "avatar_invalid"))
                user.avatar = type to body
                send(ex, 200, profile(user))
            }
            parts.getOrNull(2) == "avatar" && method == "DELETE" -> { user.avatar = null; send(ex, 204, null) }
            parts.getOrNull(2) == "favorites" -> {
                val list = favorites.getOrPut(user.id) { mutableListOf() }
                val gameId = parts.getOrNull(3)
                when {
                    gameId == null -> {
                        val marked = list.reversed().mapNotNull { id -> games.firstOrNull { it.id.toString() == id } }
                        val (items, next) = page(marked, query, 20)
                        send(ex, 200, buildJsonObject { put("items", JsonArray(items.map(::summary))); put("nextCursor", next?.let(::JsonPrimitive) ?: JsonNull) })
                    }
                    games.none { it.id.toString() == gameId } -> send(ex, 404, problem(404, "not_found"))
                    method == "PUT" -> { if (gameId !in list) list += gameId; send(ex, 204, null) }
                    else -> { list -= gameId; send(ex, 204, null) }
                }
            }
            else -> send(ex, 404, problem(404, "not_found"))
        }
    }

    // ---- files ----
    private fun file(ex: HttpExchange, name: String) {
        val apk = servedApks.firstOrNull { it.file.name == name } ?: return send(ex, 404, problem(404, "not_found"))
        val bytes = apk.file.readBytes()
        val range = ex.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull()
        when {
            range == null -> raw(ex, 200, "application/vnd.android.package-archive", bytes)
            range >= bytes.size -> {
                ex.responseHeaders.add("Content-Range", "bytes */${bytes.size}")
                raw(ex, 416, "text/plain", ByteArray(0))
            }
            else -> {
                ex.responseHeaders.add("Content-Range", "bytes $range-${bytes.size - 1}/${bytes.size}")
                raw(ex, 206, "application/vnd.android.package-archive", bytes.copyOfRange(range, bytes.size))
            }
        }
    }

    private fun image(ex: HttpExchange, color: String) {
        val rgb = color.toIntOrNull(16) ?: return send(ex, 404, problem(404, "not_found"))
        val image = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 96) for (y in 0 until 96) image.setRGB(x, y, rgb)
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        raw(ex, 200, "image/png", out.toByteArray())
    }

    // ---- responses ----
    private fun problem(status: Int, code: String, retryAfter: Int? = null) = buildJsonObject {
        put("type", "about:blank"); put("title", code); put("status", status); put("code", code)
        retryAfter?.let { put("retryAfterSeconds", it) }
    }

    private fun send(ex: HttpExchange, status: Int, body: JsonElement?) =
        raw(ex, status, "application/json", body?.toString()?.toByteArray(Charsets.UTF_8) ?: ByteArray(0))

    private fun raw(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { if (bytes.isNotEmpty()) it.write(bytes) }
    }

    private companion object {
        const val RESEND_SECONDS = 60
    }
}
