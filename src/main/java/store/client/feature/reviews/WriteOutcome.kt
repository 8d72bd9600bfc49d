/*
 * Results a finished review write reports through WriteReviewState.outcome.
 */
package store.client.feature.reviews

enum class WriteOutcome {
    Saved,
    SavedPending,
    Deleted,
}
