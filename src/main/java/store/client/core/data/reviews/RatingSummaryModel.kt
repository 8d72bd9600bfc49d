/*
 * Holds an optional average rating, a review count and float shares.
 */
package store.client.core.data.reviews

data class RatingSummaryModel(val average: Double?, val count: Int, val shares: List<Float>)
