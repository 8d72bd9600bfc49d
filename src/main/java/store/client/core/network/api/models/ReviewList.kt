/*
 * Serializable page of Review items with a nullable nextCursor string and a GameSummaryRating
 * summary.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class ReviewList(
    val items: List<Review>,
    val nextCursor: String?,
    val summary: GameSummaryRating
)
