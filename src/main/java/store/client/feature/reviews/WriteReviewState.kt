/*
 * Immutable form state for writing, editing or deleting a review.
 */
package store.client.feature.reviews

/** Состояние блока написания отзыва; ошибки — типизированные. */
data class WriteReviewState(
    val rating: Int = 0,
    val text: String = "",
    val editing: Boolean = false,
    val saving: Boolean = false,
    val confirmDelete: Boolean = false,
    val error: WriteError? = null,
    val outcome: WriteOutcome? = null,
) {
    /**
     * Rating must be 1 to 5, so the default 0 blocks submitting, as does a save in progress.
     */
    val canSubmit: Boolean get() = rating in 1..5 && !saving
}
