/*
 * Runs the generated API clients against a JDK HttpServer on a free loopback port. Each test sets
 * the status and body the handler answers with, makes calls, and then checks the results against
 * the URIs and Authorization headers recorded in seen.
 */
package store.client.core.network

import com.sun.net.httpserver.HttpServer
import io.ktor.client.statement.bodyAsText
import java.net.InetSocketAddress
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import store.client.core.network.api.models.Event

/** The generated clients' rules, against a local HTTP server. */
class ApiClientTest {
    /**
     * The handler reads these on every request, so a test sets them before its first call.
     */
    private var status = 200
    private var answer = "{}"
    private val seen = mutableListOf<Pair<String, String?>>()
    /**
     * Port 0 lets the OS pick a free port; each test instance gets its own server, stopped after
     * the test.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            seen += ex.requestURI.toString() to ex.requestHeaders.getFirst("Authorization")
            val bytes = answer.toByteArray()
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val installId = UUID.randomUUID()

    @After fun stop() = server.stop(0)

    @Test
    fun nonSuccessReachesTheCallerWithItsBody() = runBlocking {
        status = 429
        answer = """{"code":"rate_limited","retryAfterSeconds":30}"""
        // A 429 is expected back as a result, not a thrown error: success is false, and the status
        // and untouched body are kept.
        val r = configApi(base).getConfig(1, 35, "arm64-v8a", 480, installId)
        assertFalse(r.success)
        assertEquals(429, r.status)
        assertEquals(answer, r.response.bodyAsText())
        assertEquals("/v1/config", seen.single().first)
    }

    @Test
    fun bearerGoesOnlyWhereATokenIsHeld() = runBlocking {
        answer = """{"items":[],"nextCursor":null}"""
        val slot = BearerSlot()
        val reviews = reviewsApi(base, bearerToken = slot)
        // No token is held yet, and null arguments are left out of the query, which gives the URI
        // checked at the end.
        reviews.listReviews(1, 35, null, 480, null, "g", "newest", null, 20)
        slot.token = "abc"
        // The client was built before the token was set on the shared slot, and it still picks
        // that token up.
        reviews.listReviews(1, 35, null, 480, null, "g", null, "c2", null)
        val profile = profileApi(base)
        profile.getMe(1, 35, null, 480, null)
        profile.setBearerToken("xyz")
        profile.getMe(1, 35, null, 480, null)
        assertEquals(listOf(null, "Bearer abc", null, "Bearer xyz"), seen.map { it.second })
        assertEquals("/v1/games/g/reviews?sort=newest&limit=20", seen[0].first)
    }

    @Test
    fun modelsWithDatesAndIdsRoundTrip() {
        val id = UUID.randomUUID()
        val raw = """{"id":"$id","name":"store_open","occurredAt":"2026-03-20T10:15:30+03:30","unknown":1}"""
        val event = networkJson.decodeFromString<Event>(raw)
        assertEquals(id, event.id)
        assertEquals(OffsetDateTime.parse("2026-03-20T10:15:30+03:30"), event.occurredAt)
        assertNull(event.gameId)
        // OffsetDateTime equality includes the +03:30 offset, so encoding must keep the offset
        // rather than normalize the time.
        assertEquals(event, networkJson.decodeFromString<Event>(networkJson.encodeToString(event)))
    }
}
