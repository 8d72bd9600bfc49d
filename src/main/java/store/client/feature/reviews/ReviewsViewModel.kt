/*
 * Keeps one state flow for one app's review list: load fetches the first page for the current sort
 * and replaces the state, loadMore appends later pages by cursor onto Content, and toggleHelpful
 * changes a vote on screen before sending it. The job field holds the latest page request, so each
 * load cancels the previous first-page or next-page fetch. Page results are applied only while the
 * state is still Content and the sort matches the one requested.
 */
package store.client.feature.reviews

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import store.client.core.data.reviews.ReviewActionResult
import store.client.core.data.reviews.ReviewActions
import store.client.core.data.reviews.ReviewPages
import store.client.core.data.reviews.ReviewSort

/**
 * Полный список отзывов одного app с сортировкой и постраничной подгрузкой. [ReviewActions]
 * опциональны (дефолт null): без них голосование за отзывы отключено.
 */
class ReviewsViewModel(
    private val pages: ReviewPages,
    private val slug: String,
    private val actions: ReviewActions? = null,
) : ViewModel() {
    /**
     * Starts as Loading because init calls load at once.
     */
    private val mutable = MutableStateFlow<ReviewsUiState>(ReviewsUiState.Loading)
    val state: StateFlow<ReviewsUiState> = mutable.asStateFlow()
    /**
     * Sort for the next request; each request captures it so late results can be checked against
     * it.
     */
    private var sort: ReviewSort = ReviewSort.Newest
    /**
     * Latest first-page or next-page request; vote coroutines are not stored here.
     */
    private var job: Job? = null

    init {
        load()
    }
    fun refresh() {
        load()
    }

    fun changeSort(newSort: ReviewSort) {
        // The same sort is skipped only once Content is shown; while Loading or Error, the same
        // sort starts a fresh load.
        if (newSort == sort && mutable.value is ReviewsUiState.Content) return
        sort = newSort
        load()
    }

    /** Дозагрузка следующей страницы; результат отбрасывается, если состояние или сортировка сменились. */
    fun loadMore() {
        // Needs Content with a non-null cursor and no fetch in flight; a null cursor means there
        // are no more pages.
        val content = mutable.value as? ReviewsUiState.Content ?: return
        val cursor = content.nextCursor ?: return
        if (content.loadingMore) return
        // Setting loadingMore before launching makes the guard above reject an immediate second
        // call; it also clears an earlier loadFailed.
        mutable.value = content.copy(loadingMore = true, loadMoreFailed = false)
        val asked = sort
        job =
            viewModelScope.launch {
                try {
                    val next = pages.page(slug, asked, cursor)
                    // After changeSort to another sort, this page is dropped instead of being
                    // mixed into the new list.
                    mutable.update { st ->
                        if (st is ReviewsUiState.Content && sort == asked) {
                            st.copy(
                                items = st.items + next.items,
                                nextCursor = next.nextCursor,
                                loadingMore = false,
                            )
                        } else {
                            st
                        }
                    }
                } catch (ce: CancellationException) {
                    // Rethrowing lets a job cancelled by load end quietly instead of setting
                    // loadFailed.
                    throw ce
                } catch (_: Exception) {
                    // Items and cursor are kept, so a later loadMore asks for the same page again.
                    mutable.update { st ->
                        if (st is ReviewsUiState.Content) st.copy(loadingMore = false, loadMoreFailed = true) else st
                    }
                }
            }
    }

    /**
     * Голос «полезно» с моментальной локальной перерисовкой и откатом при неудаче. [voting] —
     * отзывы, голос по которым ещё отправляется; повторные нажатия по ним игнорируются.
     */
    private val voting = mutableSetOf<String>()

    fun toggleHelpful(reviewId: String) {
        val api = actions ?: return
        val content = mutable.value as? ReviewsUiState.Content ?: return
        val review = content.items.firstOrNull { it.id == reviewId } ?: return
        // Own reviews cannot be voted on; voting.add returns false while a vote for this id is in
        // flight, so a repeat tap is ignored.
        if (review.isMine || !voting.add(reviewId)) return
        // With votedByMe false and helpfulCount 3, the list shows true and 4 at once.
        val optimistic = !review.votedByMe
        mark(reviewId, optimistic)
        viewModelScope.launch {
            val result = try {
                api.vote(slug, reviewId, optimistic)
            } catch (ce: CancellationException) {
                throw ce
            } catch (_: Exception) {
                null
            }
            // The id is released before any rollback, whatever the outcome.
            voting.remove(reviewId)
            // Any result but Done, including an exception turned into null, reverts the vote: in
            // the example, back to false and 3.
            if (result != ReviewActionResult.Done) mark(reviewId, !optimistic)
        }
    }

    private fun mark(
        reviewId: String,
        helpful: Boolean,
    ) {
        // A state that is no longer Content passes through unchanged.
        mutable.update { st ->
            if (st !is ReviewsUiState.Content) return@update st
            st.copy(
                items = st.items.map {
                    if (it.id == reviewId) {
                        // The count moves one step toward the new vote and never drops below zero:
                        // 0 with helpful false stays 0.
                        it.copy(
                            helpfulCount = (it.helpfulCount + if (helpful) 1 else -1).coerceAtLeast(0),
                            votedByMe = helpful,
                        )
                    } else {
                        it
                    }
                },
            )
        }
    }

    private fun load() {
        // Cancelling first stops a slower earlier response from overwriting this one.
        job?.cancel()
        mutable.value = ReviewsUiState.Loading
        val asked = sort
        job =
            viewModelScope.launch {
                mutable.value =
                    try {
                        // A null cursor asks for the first page, which also carries the summary.
                        val page = pages.page(slug, asked, cursor = null)
                        ReviewsUiState.Content(
                            summary = page.summary,
                            sort = asked,
                            items = page.items,
                            nextCursor = page.nextCursor,
                        )
                    } catch (ce: CancellationException) {
                        throw ce
                    } catch (_: Exception) {
                        // Error replaces any shown content; refresh or changeSort loads again.
                        ReviewsUiState.Error
                    }
            }
    }
}
