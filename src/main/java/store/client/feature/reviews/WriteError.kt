/*
 * Typed failures a review write reports through WriteReviewState.error.
 */
package store.client.feature.reviews

enum class WriteError {
    RequiresInstall,
    Blocked,
    Rejected,
    SessionEnded,
    Offline,
}
