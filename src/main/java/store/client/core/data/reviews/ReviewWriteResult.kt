/*
 * Enumerates outcomes of saving or deleting a review; only Saved carries data, the stored
 * ReviewModel.
 */
package store.client.core.data.reviews

sealed interface ReviewWriteResult {
    data class Saved(val review: ReviewModel) : ReviewWriteResult
    data object Deleted : ReviewWriteResult
    data object Blocked : ReviewWriteResult
    data object NotLoggedIn : ReviewWriteResult
    data object RequiresInstall : ReviewWriteResult
    data object Rejected : ReviewWriteResult
}
