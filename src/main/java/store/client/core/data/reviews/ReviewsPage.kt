/*
 * Bundles one page: rating summary, reviews and an optional next cursor.
 */
package store.client.core.data.reviews

data class ReviewsPage(
    val summary: RatingSummaryModel,
    val items: List<ReviewModel>,
    val nextCursor: String?,
)
