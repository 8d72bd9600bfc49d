/*
 * Saves a rating with text, or deletes, the review for a slug.
 */
package store.client.core.data.reviews

interface ReviewWriter {
    suspend fun save(slug: String, rating: Int, text: String): ReviewWriteResult
    suspend fun delete(slug: String): ReviewWriteResult
}
