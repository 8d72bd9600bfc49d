/*
 * Unit tests, with no Android runtime, for the data layer's rules and repositories. They cover
 * Jalali dates and Persian month names, phone and digit normalisation, FAQ markdown splitting, and
 * review-list mapping. They also cover token refresh and logout in AuthRepository, the library
 * listing that joins catalog, installed games and updates, and the bulk update and cancel actions
 * of the library view models. In-memory fakes replace storage and the auth API. The coroutine
 * tests run in runBlocking on one thread and use yield and a gate to force a particular
 * interleaving.
 */
package store.client.core.data

import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import store.client.core.data.auth.AuthApiCalls
import store.client.core.data.auth.AuthReply
import store.client.core.data.auth.AuthRepository
import store.client.core.data.auth.IssuedTokens
import store.client.core.data.auth.OtpChallenge
import store.client.core.data.auth.Session
import store.client.core.data.auth.SessionStore
import store.client.core.data.auth.asciiDigits
import store.client.core.data.auth.normalizePhone
import store.client.core.data.content.FaqItem
import store.client.core.data.content.faqItems
import store.client.core.data.game.JalaliDate
import store.client.core.data.game.jalaliOf
import store.client.core.data.game.monthName
import store.client.core.data.library.LibraryGame
import store.client.core.data.library.LibraryRepository
import store.client.core.data.reviews.toModel
import store.client.core.data.updates.CatalogPackage
import store.client.core.data.updates.DeviceHeaders
import store.client.core.data.updates.InstalledCatalogGame
import store.client.core.data.updates.InstalledGamesSource
import store.client.core.data.updates.UpdateOutcome
import store.client.core.installer.GameFacts
import store.client.core.installer.InstallState
import store.client.core.installer.MemoryStates
import store.client.core.network.api.models.ReviewList
import store.client.core.network.networkJson
import store.client.feature.library.DownloadControls
import store.client.feature.library.DownloadsViewModel
import store.client.feature.library.InstalledViewModel

class DataRulesTest {
    @Test
    fun jalaliDatesOfKnownDays() {
        // The first of Farvardin 1403 falls on 20 March 2024. A year later the new year starts on
        // 21 March, because 1403 is a leap year whose last month has 30 days.
        assertEquals(JalaliDate(1403, 1, 1), jalaliOf(2024, 3, 20))
        assertEquals(JalaliDate(1403, 12, 30), jalaliOf(2025, 3, 20)) // last day of a leap year
        assertEquals(JalaliDate(1404, 1, 1), jalaliOf(2025, 3, 21))
        assertEquals(JalaliDate(1402, 12, 29), jalaliOf(2024, 3, 19)) // last day of a common year
        assertEquals(JalaliDate(1403, 7, 25), jalaliOf(2024, 10, 16))
        assertEquals("مهر", JalaliDate(1403, 7, 25).monthName())
        assertEquals("اسفند", JalaliDate(1403, 12, 30).monthName())
    }

    @Test
    fun phonesAndDigitsAreNormalised() {
        // Each form becomes the eleven-digit national form that starts with 0. A +98 or 0098
        // prefix becomes 0, spaces and dashes drop out, and Persian or Arabic-Indic digits turn
        // into ASCII. The Arabic-Indic example has no leading zero and still gains one.
        assertEquals("09121234567", normalizePhone("+98 912 123 4567"))
        assertEquals("09121234567", normalizePhone("۰۹۱۲۱۲۳۴۵۶۷"))
        assertEquals("09121234567", normalizePhone("٩١٢١٢٣٤٥٦٧"))
        assertEquals("09121234567", normalizePhone("0098-912-123-4567"))
        // Too few digits, or letters among the digits, give null.
        assertNull(normalizePhone("12345"))
        assertNull(normalizePhone("0912abc4567"))
        // asciiDigits keeps only digits and converts both Persian and Arabic-Indic ones, so
        // dashes, spaces and the x vanish and five digits remain.
        assertEquals("12345", asciiDigits("۱-۲ ٣x45"))
    }

    @Test
    fun faqPageSplitsIntoQuestionsWithAnswers() {
        // Only level-two headings start questions, and the intro under the level-one heading is
        // ignored. A level-one heading ends the current question. A question with no answer
        // (Empty?) is dropped. Links keep only their text, bold markers go, and a list dash
        // becomes a bullet.
        val body = "# FAQ\nintro\n\n## How?\nTap [install](x).\n- **once**\n\n## Empty?\n\n# End\n## Why?\nBecause."
        assertEquals(listOf(FaqItem("How?", "Tap install.\n• once"), FaqItem("Why?", "Because.")), faqItems(body))
    }

    @Test
    fun reviewListMapsToSharesAndModels() {
        val id = UUID.randomUUID()
        // The wire JSON has a blank author name, a pending status, a summary count of 0 despite an
        // average of 4.5, and four ratings in the distribution.
        val raw = """{"items":[{"id":"$id","author":{"displayName":" "},"rating":4,"status":"pending","helpfulCount":2,
            "votedByMe":true,"isMine":false,"createdAt":"2024-10-16T10:00:00Z","updatedAt":"2024-10-16T10:00:00Z"}],
            "nextCursor":"10","summary":{"average":4.5,"count":0,"distribution":{"1":0,"2":0,"3":0,"4":1,"5":3}}}"""
        val page = networkJson.decodeFromString<ReviewList>(raw).toModel()
        // A count of 0 maps to no average, even though the JSON sends 4.5.
        assertNull(page.summary.average)
        // Each share is a bucket over the distribution total, ordered from five stars down. Five
        // stars give 3/4 = 0.75 and four stars give 1/4 = 0.25.
        assertEquals(listOf(0.75f, 0.25f, 0f, 0f, 0f), page.summary.shares)
        val review = page.items.single()
        // A display name that is only whitespace becomes a null author.
        assertNull(review.author)
        assertEquals(4, review.stars)
        assertEquals(true, review.pending)
        // The UTC creation date 2024-10-16 converts to Jalali 1403/7/25, the same day checked in
        // the date test.
        assertEquals(JalaliDate(1403, 7, 25), review.date)
        assertEquals("10", page.nextCursor)
    }

    /**
     * A SessionStore held in a public field, so tests can preset the session and inspect what the
     * repository saved or cleared.
     */
    private class MemorySessions(var session: Session?) : SessionStore {
        override fun load() = session
        override fun save(session: Session) { this.session = session }
        override fun clear() { session = null }
    }

    /**
     * An auth API in which only refresh and logout work. refresh logs each refresh token it
     * receives, then suspends on gate before returning its fixed answer. The default gate is
     * already complete, so refresh returns at once unless a test passes its own gate.
     */
    private class Refreshing(private val answer: AuthReply<IssuedTokens>, private val gate: CompletableDeferred<Unit> = CompletableDeferred(Unit)) : AuthApiCalls {
        val refreshed = mutableListOf<String>()
        override suspend fun requestOtp(device: DeviceHeaders, phone: String): AuthReply<OtpChallenge> = error("unused")
        override suspend fun verifyOtp(device: DeviceHeaders, phone: String, code: String): AuthReply<Pair<IssuedTokens, Boolean>> = error("unused")
        override suspend fun refresh(device: DeviceHeaders, refreshToken: String) = answer.also { refreshed += refreshToken; gate.await() }
        override suspend fun logout(device: DeviceHeaders, refreshToken: String) = 204
    }

    /**
     * Builds new DeviceHeaders with a random UUID on every call.
     */
    private val device = { DeviceHeaders(1, 35, "arm64-v8a", 480, UUID.randomUUID()) }
    /**
     * The access token expires at Long.MAX_VALUE. The logout test copies this session with an
     * expiry of 0 so that the token counts as expired.
     */
    private val fresh = Session("09120000000", "old", "r1", Long.MAX_VALUE)

    @Test
    fun unauthorizedCallIsRetriedOnceWithARefreshedToken() = runBlocking {
        val sessions = MemorySessions(fresh)
        val api = Refreshing(AuthReply(200, body = IssuedTokens("new", "r2", 3600)))
        val seen = mutableListOf<String>()
        // authorized runs the block with the stored token. The 401 for old makes it refresh once
        // with r1 and repeat the block, so the block sees old and then new. The returned refresh
        // token r2 replaces the stored one.
        val reply = AuthRepository(api, device, sessions).authorized { token ->
            seen += token
            if (token == "old") AuthReply<String>(401) else AuthReply(200, body = "ok")
        }
        assertEquals("ok", reply?.body)
        assertEquals(listOf("old", "new"), seen)
        assertEquals(listOf("r1"), api.refreshed)
        assertEquals("r2", sessions.session?.refreshToken)
    }

    @Test
    fun logoutDuringARefreshStaysSignedOut() = runBlocking {
        val sessions = MemorySessions(fresh.copy(accessExpiresAtMillis = 0))
        val gate = CompletableDeferred<Unit>()
        val repository = AuthRepository(Refreshing(AuthReply(200, body = IssuedTokens("new", "r2", 3600)), gate), device, sessions)
        // The refresh starts and suspends on the gate, logout runs while the refresh is pending,
        // and then the gate opens. The session must end up null, so the late refresh must not
        // write its tokens back.
        val refreshing = launch { repository.accessTokenOrNull() }
        // yield lets the launched coroutine run on runBlocking's single thread up to its next
        // suspension.
        yield()
        val out = launch { repository.logout() }
        yield()
        gate.complete(Unit)
        joinAll(refreshing, out)
        assertNull(sessions.session)
    }

    @Test
    fun rejectedRefreshEndsTheSession() = runBlocking {
        val sessions = MemorySessions(fresh)
        val repository = AuthRepository(Refreshing(AuthReply(401)), device, sessions)
        // A 401 from refresh itself makes authorized return null, clears the stored session and
        // empties the exposed phone.
        assertNull(repository.authorized { AuthReply<String>(401) })
        assertNull(sessions.session)
        assertNull(repository.phone.value)
    }

    /**
     * Catalog order is B before A, so title sorting shows up in the listings.
     */
    private val catalog = listOf(CatalogPackage("g1", "p.one", title = "B"), CatalogPackage("g2", "p.two", title = "A"))
    private val installed = object : InstalledGamesSource {
        // The installed games include p.gone, which has no catalog entry. The two-item listings
        // below leave it out.
        override suspend fun installedCatalogGames() = listOf(
            InstalledCatalogGame("g1", "p.one", 1, "", "1.0"),
            InstalledCatalogGame("g2", "p.two", 5, "", "5.0"),
            InstalledCatalogGame("gone", "p.gone", 1, ""),
        )
    }
    /**
     * An available update for p.one to version code 2, decoded from its JSON form.
     */
    private val update = networkJson.decodeFromString<store.client.core.network.api.models.AvailableUpdate>(
        """{"packageName":"p.one","slug":"one","title":"B","icon":{"dominantColor":"#fff","small":{"url":"u","width":1,"height":1},
        "medium":{"url":"u","width":1,"height":1},"large":{"url":"u","width":1,"height":1}},"versionCode":2,"versionName":"2.0","sizeBytes":10,"targetSdk":34}""",
    )
    private val states = MemoryStates()

    @Test
    fun libraryJoinsCatalogInstalledAndUpdates() = runBlocking {
        // The update check succeeds here. B, which has an update, is listed before A with update
        // version 2. p.two is in the set returned next to the updates, so only the second item is
        // flagged installedElsewhere.
        val listing = LibraryRepository({ catalog }, installed, { UpdateOutcome(listOf(update), setOf("p.two")) }, states).installedListing()
        assertEquals(listOf("B", "A"), listing.items.map { it.game.title })
        assertEquals(2L, listing.items[0].update?.versionCode)
        assertEquals(listOf(false, true), listing.items.map { it.installedElsewhere })
        // When the update check throws, the listing is still built, with updatesChecked false, and
        // the items fall back to title order A, B.
        val failed = LibraryRepository({ catalog }, installed, { error("offline") }, states).installedListing()
        assertFalse(failed.updatesChecked)
        assertEquals(listOf("A", "B"), failed.items.map { it.game.title })
    }

    @Test
    fun updateAllAndCancelAllGoOnWhenOneGameFails() = runBlocking {
        // The view models run their work on Dispatchers.Main. Replacing it with Unconfined runs
        // that work inline, so the results exist before the asserts. Main is reset before
        // asserting.
        Dispatchers.setMain(Dispatchers.Unconfined)
        val started = mutableListOf<String>()
        val updates = UpdateOutcome(listOf(update, update.copy(packageName = "p.two")), emptySet())
        val model = InstalledViewModel(LibraryRepository({ catalog }, installed, { updates }, states), object : DownloadControls {
            // Starting g2 throws, and updateAll must still start g1.
            override fun start(game: LibraryGame, versionCode: Long, facts: GameFacts) { if (game.gameId == "g2") error("offline") else started += game.gameId }
            override fun cancel(gameId: String, facts: GameFacts) = Unit
        })
        model.refresh()
        model.updateAll()
        // Both games are queued so cancelAll has two downloads to cancel. Cancelling g1 throws,
        // and g2 must still be cancelled.
        val queued = MemoryStates().apply { map["g1"] = InstallState.Queued; map["g2"] = InstallState.Queued }
        val downloads = DownloadsViewModel(LibraryRepository({ catalog }, installed, { updates }, queued), object : DownloadControls {
            override fun start(game: LibraryGame, versionCode: Long, facts: GameFacts) = Unit
            override fun cancel(gameId: String, facts: GameFacts) { if (gameId == "g1") error("offline") else started += "cancelled $gameId" }
        })
        // cancelAll runs while a collector is attached to state. The collector is cancelled right
        // after.
        val watching = launch(Dispatchers.Unconfined) { downloads.state.collect {} }
        downloads.cancelAll()
        watching.cancel()
        Dispatchers.resetMain()
        // One list records both models' calls: g1 from updateAll, then g2 from cancelAll.
        assertEquals(listOf("g1", "cancelled g2"), started)
    }
}
