/*
 * Checks the rules of the feature view models by driving each one with small hand-written fakes on
 * one StandardTestDispatcher installed as Dispatchers.Main. Work the models launch runs only when
 * a test calls runCurrent, advanceTimeBy or advanceUntilIdle, which lets a test hold a request
 * open and act while it is still pending. Each test feeds inputs, advances the shared scheduler
 * and then asserts on model.state.value.
 */
package store.client.feature

import android.app.Application
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import store.client.core.data.content.ContentSource
import store.client.core.data.content.MaintenanceInfo
import store.client.core.data.content.PageModel
import store.client.core.data.content.ReportResult
import store.client.core.data.content.ReportTopic
import store.client.core.data.content.SupportInfo
import store.client.core.data.search.RecentSearchStore
import store.client.core.data.search.RecentSearches
import store.client.core.data.search.SearchPage
import store.client.core.data.search.SearchSource
import store.client.core.data.search.SuggestionModel
import store.client.core.data.search.SuggestionType
import kotlinx.coroutines.flow.MutableStateFlow
import store.client.core.data.auth.LoginSource
import store.client.core.data.favorites.FavoritesPage
import store.client.core.data.profile.AvatarImage
import store.client.core.data.profile.PlayerProfile
import store.client.core.data.profile.ProfileSource
import store.client.core.data.profile.SaveResult
import store.client.feature.profile.ProfileViewModel
import store.client.feature.favorites.FavoritesUiState
import store.client.feature.favorites.FavoritesViewModel
import store.client.core.data.auth.OtpChallenge
import store.client.core.data.auth.RequestResult
import store.client.core.data.auth.VerifyResult
import store.client.core.data.reviews.ReviewWriteResult
import store.client.core.data.reviews.ReviewWriter
import store.client.feature.profile.LoginError
import store.client.feature.profile.LoginStep
import store.client.feature.profile.LoginViewModel
import store.client.feature.profile.ReportProblem
import store.client.feature.reviews.WriteReviewViewModel
import store.client.feature.profile.ReportViewModel
import store.client.feature.search.SearchUiState
import store.client.feature.search.SearchViewModel

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewModelRulesTest {
    private val main = StandardTestDispatcher()

    /**
     * Main is swapped in at construction, before any model is built, and runTest(main) shares its
     * scheduler, so advancing test time also runs what the models launch on Main.
     */
    init { Dispatchers.setMain(main) }

    @After fun reset() = Dispatchers.resetMain()

    /**
     * Records every query that reaches suggest, so the test can see which inputs survived the
     * debounce.
     */
    private class Searches : SearchSource {
        val suggested = mutableListOf<String>()
        override suspend fun search(query: String, cursor: String?) = SearchPage(query, emptyList(), null)
        override suspend fun suggest(query: String) = listOf(SuggestionModel(query, SuggestionType.Game, "s")).also { suggested += query }
    }

    /**
     * Holds the recent list in memory only, so every test starts with an empty history.
     */
    private class Memory : RecentSearchStore {
        var saved = listOf<String>()
        override fun load() = saved
        override fun save(queries: List<String>) { saved = queries }
    }

    @Test
    fun searchDebouncesSuggestionsAndKeepsRecentQueries() = runTest(main) {
        val source = Searches()
        val model = SearchViewModel(source, RecentSearches(Memory()), suggestDelayMs = 250)
        model.onInput("a")
        advanceTimeBy(100)
        // "ab" comes 100 ms after "a", inside the 250 ms delay, so only "ab" is expected to reach
        // suggest.
        model.onInput("ab")
        advanceUntilIdle()
        assertEquals(listOf("ab"), source.suggested)
        // The padded "  ab " is expected to be stored trimmed as "ab", and the blank query to be
        // stored not at all.
        model.submit("  ab ")
        model.submit("cd")
        model.submit("   ")
        advanceUntilIdle()
        model.clearInput()
        // The newest query comes first, so "cd" leads "ab".
        assertEquals(SearchUiState.Idle(listOf("cd", "ab")), model.state.value)
        model.removeRecent("cd")
        assertEquals(SearchUiState.Idle(listOf("ab")), model.state.value)
        model.clearRecent()
        assertEquals(SearchUiState.Idle(emptyList()), model.state.value)
    }

    /**
     * Only reportProblem answers, through the supplied lambda; supportInfo and page throw, so any
     * call to them fails the test.
     */
    private class Reports(private val answer: () -> ReportResult) : ContentSource {
        override suspend fun supportInfo(): SupportInfo = error("unused")
        override suspend fun maintenance(): MaintenanceInfo? = null
        override suspend fun reportProblem(topic: ReportTopic, text: String, gameSlug: String?, contact: String?) = answer()
        override suspend fun page(slug: String): PageModel = error("unused")
    }

    @Test
    fun problemReportOutcomes() = runTest(main) {
        // Builds a fresh model per outcome; canSend stays false until text is entered, even after
        // a topic is picked.
        fun outcome(answer: () -> ReportResult): ReportViewModel {
            val model = ReportViewModel(Reports(answer))
            model.pickTopic(ReportTopic.WontRun)
            assertFalse(model.state.value.canSend)
            model.edit("crashes on start")
            model.send()
            advanceUntilIdle()
            return model
        }
        assertEquals(true, outcome { ReportResult.Sent }.state.value.sent)
        assertEquals(ReportProblem.Rejected, outcome { ReportResult.Rejected }.state.value.problem)
        assertEquals(ReportProblem.RateLimited, outcome { ReportResult.RateLimited }.state.value.problem)
        // The lambda throws here, and the model is expected to show that failure as Offline.
        assertEquals(ReportProblem.Offline, outcome { error("offline") }.state.value.problem)
    }

    /**
     * Hands out the given answers in order, one per requestCode; a call past the last throws
     * NoSuchElementException from removeFirst.
     */
    private class Codes(vararg answers: RequestResult) : LoginSource {
        private val queue = ArrayDeque(answers.toList())
        override val phone = MutableStateFlow<String?>(null)
        override suspend fun requestCode(phone: String) = queue.removeFirst()
        override suspend fun verifyCode(phone: String, code: String): VerifyResult = error("unused")
        override suspend fun logout() = Unit
    }

    @Test
    fun loginMovesToTheCodeStepAndCountsDownTheResend() = runTest(main) {
        val model = LoginViewModel(Codes(RequestResult.Sent(OtpChallenge(5, 120, 2)), RequestResult.RateLimited(30)))
        // Persian digits with spaces are expected to be normalized to the ASCII number asserted
        // below.
        model.editPhone("۰۹۱۲ ۱۲۳ ۴۵۶۷")
        model.sendCode()
        advanceUntilIdle()
        assertEquals(LoginStep.Code, model.state.value.step)
        assertEquals("09121234567", model.state.value.phone)
        repeat(3) { model.tick() }
        assertEquals(0, model.state.value.secondsLeft)
        // This second request takes the queued RateLimited(30); its wait becomes the new
        // countdown, as checked on the next lines.
        model.sendCode()
        advanceUntilIdle()
        assertEquals(LoginError.RateLimited, model.state.value.error)
        assertEquals(30, model.state.value.secondsLeft)
    }

    @Test
    fun reviewNeedsStarsAndKeepsAtMost500Characters() {
        // Every writer call throws, and the test never submits. No runTest is needed, because edit
        // and rate are checked without advancing any dispatcher.
        val model = WriteReviewViewModel(object : ReviewWriter {
            override suspend fun save(slug: String, rating: Int, text: String): ReviewWriteResult = error("unused")
            override suspend fun delete(slug: String): ReviewWriteResult = error("unused")
        }, "g", null) {}
        // 600 characters are cut to 500, and with no rating set the review still cannot be
        // submitted.
        model.edit("x".repeat(600))
        assertEquals(500, model.state.value.text.length)
        assertFalse(model.state.value.canSubmit)
        // A rating of 9 is expected to be clamped to 5 stars.
        model.rate(9)
        assertEquals(5, model.state.value.rating)
        assertEquals(true, model.state.value.canSubmit)
    }

    @Test
    fun favoritesReloadDropsTheAppendStillFetching() = runTest(main) {
        val older = CompletableDeferred<FavoritesPage?>()
        // A null cursor returns the first page with next cursor "2"; any other cursor waits on
        // older, which keeps the append open.
        val model = FavoritesViewModel { cursor -> if (cursor == null) FavoritesPage(emptyList(), "2") else older.await() }
        advanceUntilIdle()
        model.loadMore()
        // runCurrent starts loadMore far enough to suspend on older.await().
        runCurrent()
        model.load()
        advanceUntilIdle()
        // The old append finishes only after the reload. Its null cursor must not reach the state,
        // which keeps the reload's "2".
        older.complete(FavoritesPage(emptyList(), null))
        advanceUntilIdle()
        assertEquals(FavoritesUiState.Content(emptyList(), "2"), model.state.value)
    }

    @Test
    fun signingOutDropsTheProfileStillFetching() = runTest(main) {
        val reply = CompletableDeferred<PlayerProfile?>()
        val model = ProfileViewModel(object : ProfileSource {
            override suspend fun profile() = reply.await()
            override suspend fun save(displayName: String?, avatar: AvatarImage?): SaveResult = error("unused")
        })
        model.load()
        // The load is left suspended on reply.
        runCurrent()
        model.clear()
        // The profile arrives after clear, and the state must stay null, so the late reply is
        // discarded.
        reply.complete(PlayerProfile("Sara", "09120000000", null, null))
        advanceUntilIdle()
        assertEquals(null, model.state.value)
    }
}
