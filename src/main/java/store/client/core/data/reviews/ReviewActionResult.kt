/*
 * Enumerates the fixed outcomes a review vote or report can return, none carrying data.
 */
package store.client.core.data.reviews

sealed interface ReviewActionResult {
    data object Done : ReviewActionResult
    data object AlreadyReported : ReviewActionResult
    data object NotFound : ReviewActionResult
    data object OwnReview : ReviewActionResult
    data object Rejected : ReviewActionResult
    data object NotLoggedIn : ReviewActionResult
}
