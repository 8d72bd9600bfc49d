/*
 * Loads one page of reviews by slug, sort and cursor.
 */
package store.client.core.data.reviews

import store.client.core.data.updates.UpdateCheckException

interface ReviewPages {
    @Throws(UpdateCheckException::class)
    suspend fun page(slug: String, sort: ReviewSort, cursor: String?): ReviewsPage
}
