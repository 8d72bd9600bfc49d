/*
 * Browsing tests covering the home feed, the hero carousel, the offline cache, collection sorting,
 * search and a game page. Each test launches the app through JobTest and acts on visible texts.
 * The hero timing test drives the Compose main clock by hand so slide changes happen at exact
 * times.
 */
package store.client.app

import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performSemanticsAction
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import store.client.app.home.FileHomeCache
import store.client.feature.collection.R as CollectionR
import store.client.feature.game.R as GameR
import store.client.feature.home.R as HomeR
import store.client.feature.search.R as SearchR

class BrowseJobTest : JobTest() {
    /**
     * Returns the vertical position of the first node with this text in the unmerged tree. Two
     * such values compare the order of two rows.
     */
    private fun top(text: String) = rule.onAllNodes(hasText(text), true)[0].fetchSemanticsNode().positionInRoot.y

    @Test
    fun homeFeedPausesTheHeroAndLoadsTheGridToItsEnd() {
        launch()
        waitFor(HERO)
        tap("❚❚")
        waitFor("▶")
        scrollTo(s(HomeR.string.home_load_more))
        tap(s(HomeR.string.home_load_more))
        // Load-more appends pages asynchronously. Scrolling to the end marker fails until it
        // exists, so it is retried until it succeeds.
        until { runCatching { scrollTo(s(HomeR.string.home_end)) }.isSuccess }
    }

    @Test
    fun heroAutoplayGoesOnAfterADotTapCutsASlideShort() {
        launch()
        tap("❚❚")
        // With auto-advance off, time moves only through advanceTimeBy, so each step below lasts
        // exactly the given milliseconds.
        rule.mainClock.autoAdvance = false
        rule.onNode(hasText("▶") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        // Resumes and lets 5.7 s pass, then taps the third clickable sibling of the pause control.
        // One second later that slide's title is visible, and 6.5 s after that it is gone, so
        // autoplay kept running after the manual jump.
        rule.mainClock.advanceTimeBy(5_700)
        rule.onAllNodes(hasClickAction() and hasAnySibling(hasText("❚❚")))[2].performSemanticsAction(SemanticsActions.OnClick)
        rule.mainClock.advanceTimeBy(1_000)
        assertTrue(shown("جستجوی اقیانوس"))
        rule.mainClock.advanceTimeBy(6_500)
        assertFalse(shown("جستجوی اقیانوس"))
    }

    @Test
    fun homeFeedOpensOfflineFromTheCachedFeed() {
        // Saves the backend's real home response in the cache, then points the app at port 9 on
        // localhost. The launch must then fall back to the cache and show the offline notice. The
        // finally block restores the base URL for the tests that follow.
        FileHomeCache(app).save(URL("${backend.baseUrl}/v1/home").readText())
        System.setProperty("store.api.base", "http://127.0.0.1:9")
        try {
            launch()
            waitFor(s(HomeR.string.home_offline))
            waitFor(HERO)
        } finally {
            System.setProperty("store.api.base", backend.baseUrl)
        }
    }

    @Test
    fun collectionChangesOrderWithItsSort() {
        launch()
        tap(s(HomeR.string.home_more))
        waitFor("بازی‌های تازه")
        waitFor("مزرعه ستاره")
        // In the default order one game is above the other. After switching to newest the order
        // must flip. This is polled because the reload is asynchronous; while a row is missing,
        // runCatching counts the check as false.
        assertTrue(top("دونده سایه") < top("مزرعه ستاره"))
        tap(s(CollectionR.string.collection_sort_popular))
        tap(s(CollectionR.string.collection_sort_newest))
        until(10_000) { runCatching { top("مزرعه ستاره") < top("دونده سایه") }.getOrDefault(false) }
    }

    @Test
    fun searchSuggestsFindsAndKeepsRecentQueries() {
        launch()
        waitFor(HERO)
        tapIcon(s(R.string.header_search))
        val hint = s(SearchR.string.search_hint)
        type(hint, "zzz")
        // Submitting "zzz" must reach the empty state, and the query is later expected among the
        // recent queries.
        field(hint).performImeAction()
        waitFor(s(SearchR.string.search_empty_title))
        tapIcon(s(SearchR.string.search_clear_input))
        type(hint, "سایه")
        waitFor(s(SearchR.string.search_suggestions))
        field(hint).performImeAction()
        waitFor(s(SearchR.string.search_results_for, "سایه"))
        tap("دونده سایه")
        waitFor(s(GameR.string.game_tab_intro))
        back()
        tapIcon(s(SearchR.string.search_clear_input))
        waitFor(s(SearchR.string.search_recent))
        assertTrue(shown("zzz"))
        // Two recent entries exist here. tapIcon takes the first close icon, and "zzz" surviving
        // shows that icon belongs to the later query.
        tapIcon(s(SearchR.string.search_remove_recent))
        until(5_000) { !shown("سایه") }
        assertTrue(shown("zzz"))
    }

    @Test
    fun gamePageShowsItsSectionsViewerAndShares() {
        launch()
        waitFor(HERO)
        tapIcon(s(R.string.header_search))
        type(s(SearchR.string.search_hint), "Shadow")
        field(s(SearchR.string.search_hint)).performImeAction()
        tap("دونده سایه")
        waitFor(s(GameR.string.game_tab_intro))
        waitFor("۲۵ مهر ۱۴۰۳")
        tap(s(GameR.string.game_read_more))
        until(5_000) { !shown(s(GameR.string.game_read_more)) }
        scrollTo(s(GameR.string.game_screenshots))
        // Opens the second clickable image among the screenshots, so the viewer's counter must
        // read two of three.
        rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Image) and hasClickAction())[1].performClick()
        waitFor(s(GameR.string.game_viewer_counter, "۲", "۳"))
        tapIcon(s(GameR.string.game_viewer_close))
        scrollTo("مسابقه آسمان")
        tap(s(GameR.string.game_share))
        // Sharing must start a chooser intent, read from Robolectric's record of started
        // activities.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        tap(s(GameR.string.game_tab_reviews))
        waitFor(s(store.client.feature.reviews.R.string.reviews_votes_in_market, "۶۰"))
        // After switching to the reviews tab, the intro's date text is no longer on screen.
        assertFalse(shown("۲۵ مهر ۱۴۰۳"))
    }
}
