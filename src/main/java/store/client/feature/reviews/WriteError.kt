/*
 * Typed failures a review write reports through WriteReviewState.error.
 */
package store.client.feature.reviews

public enum class WriteError {
    RequiresInstall,
    Blocked,
    Rejected,
    SessionEnded,
    Offline,
}
