/*
 * Drives a game's reviews tab end to end through the UI helpers inherited from JobTest. The tests
 * cover three flows: voting a review helpful, which needs a login first; writing, editing and
 * deleting one's own review; and reporting someone else's review. Reviews by other accounts are
 * seeded with reviewAs before launch(). Every test reaches the tab through openReviews.
 */
package store.client.app

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import org.junit.Assert.assertFalse
import org.junit.Test
import store.client.feature.game.R as GameR
import store.client.feature.profile.R as ProfileR
import store.client.feature.reviews.R as ReviewsR

class ReviewsJobTest : JobTest() {
    /**
     * Reaches a game's reviews tab by searching its title from the store home and opening the
     * match. It waits for HERO first, so a caller that has moved elsewhere, such as after signIn,
     * taps the home tab before calling it.
     */
    private fun openReviews(title: String) {
        waitFor(HERO)
        tapIcon(s(R.string.header_search))
        type(s(store.client.feature.search.R.string.search_hint), title)
        tap(title)
        tap(s(GameR.string.game_tab_reviews))
    }

    @Test
    fun readReviewsAndMarkOneHelpfulAfterLogin() {
        reviewAs("09130000001", "pixel-knight", 5, "بهترین بازی ماجرایی")
        launch()
        openReviews("شوالیه پیکسلی")
        waitFor("بهترین بازی ماجرایی")
        waitFor(s(ReviewsR.string.reviews_votes_in_market, "۹۴"))
        // As a guest, tapping the helpful question only brings up the login prompt. Substring
        // matching is needed because the label also carries the vote count, as the checks below
        // show.
        tap(s(ReviewsR.string.reviews_helpful_question), substring = true)
        waitFor(s(R.string.login_required_helpful))
        tap(s(ProfileR.string.login_required_action))
        logInOnScreen("09130000002")
        // After logging in as a second account, the earlier tap counts as one vote. Tapping the
        // same label again withdraws it, so the count goes back to zero.
        waitFor(s(ReviewsR.string.reviews_helpful_question) + " ۱")
        tap(s(ReviewsR.string.reviews_helpful_question) + " ۱")
        waitFor(s(ReviewsR.string.reviews_helpful_question) + " ۰")
    }

    @Test
    fun writeEditAndDeleteMyReview() {
        launch()
        signIn("09130000003")
        tap(s(R.string.nav_home))
        openReviews("باغ واژه")
        tap(s(ReviewsR.string.reviews_write))
        // Submit is checked as disabled before any star is chosen.
        rule.onNode(hasText(s(ReviewsR.string.write_submit)) and hasClickAction()).assertIsNotEnabled()
        tapIcon(s(ReviewsR.string.write_star, "4"))
        type(s(ReviewsR.string.write_placeholder), "واژه‌ها زیبا هستند")
        tap(s(ReviewsR.string.write_submit))
        toast(s(R.string.review_saved))
        waitFor("واژه‌ها زیبا هستند")
        // My own review offers neither the helpful vote nor the report link.
        assertFalse(shown(s(ReviewsR.string.reviews_report)) || shown(s(ReviewsR.string.reviews_helpful_question)))
        tap(s(ReviewsR.string.reviews_edit_mine))
        tap(s(ReviewsR.string.write_delete))
        tap(s(ReviewsR.string.write_delete_confirm))
        toast(s(R.string.review_deleted))
        // Deletion is checked by polling for up to ten seconds until the review text disappears,
        // not by a single check.
        until(10_000) { !shown("واژه‌ها زیبا هستند") }
    }

    @Test
    fun reportAReview() {
        reviewAs("09130000004", "chess-master", 1, "تبلیغ در متن")
        launch()
        signIn("09130000005")
        tap(s(R.string.nav_home))
        openReviews("استاد شطرنج")
        tap(s(ReviewsR.string.reviews_report))
        // The report sheet quotes the text of the review being reported.
        waitFor(s(ReviewsR.string.report_quoted, "تبلیغ در متن"))
        tap(s(ReviewsR.string.report_reason_spam))
        tap(s(ReviewsR.string.report_submit))
        toast(s(R.string.review_reported))
    }
}
