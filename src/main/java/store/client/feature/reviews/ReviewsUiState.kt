/*
 * The review list screen is either loading, failed, or showing content. Content holds the rating
 * summary, the sort order, the items, a next-page cursor and flags for loading more.
 */
package store.client.feature.reviews

import androidx.compose.runtime.Immutable
import store.client.core.data.reviews.RatingSummaryModel
import store.client.core.data.reviews.ReviewModel
import store.client.core.data.reviews.ReviewSort

sealed interface ReviewsUiState {
    @Immutable data object Loading : ReviewsUiState
    @Immutable data object Error : ReviewsUiState
    data class Content(
        val summary: RatingSummaryModel,
        val sort: ReviewSort,
        val items: List<ReviewModel>,
        val nextCursor: String?,
        val loadingMore: Boolean = false,
        val loadMoreFailed: Boolean = false,
    ) : ReviewsUiState
}
