/*
 * Keeps the report-dialog state for one review and sends the report through ReviewActions. The UI
 * reads state, calls choose to change the reason, then calls submit. submit marks the state as
 * sending and launches a coroutine whose result becomes either sent or a ReportError.
 */
package store.client.feature.reviews

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import store.client.core.data.reviews.ReviewActionResult
import store.client.core.data.reviews.ReviewActions

class ReportReviewViewModel(
    private val actions: ReviewActions,
    private val slug: String,
    private val reviewId: String,
) : ViewModel() {
    private val mutable = MutableStateFlow(ReportReviewState())
    val state: StateFlow<ReportReviewState> = mutable.asStateFlow()

    fun choose(choice: ReportChoice) = mutable.update { it.copy(choice = choice, error = null) }

    fun submit() {
        // The snapshot is taken before launching, so the reason sent is the one chosen when the
        // user tapped.
        val current = mutable.value
        // This blocks a second request while one is in flight or after success. Failures clear
        // sending, so a retry is allowed.
        if (current.sending || current.sent) return
        mutable.update { it.copy(sending = true, error = null) }
        viewModelScope.launch {
            val result = try {
                actions.report(slug, reviewId, current.choice.reason, null)
            } catch (ce: CancellationException) {
                // Cancellation is rethrown so that scope teardown is not shown as a failure. Any
                // other exception becomes null.
                throw ce
            } catch (_: Exception) {
                null
            }
            mutable.update {
                when (result) {
                    ReviewActionResult.Done -> it.copy(sending = false, sent = true)
                    ReviewActionResult.AlreadyReported -> it.copy(sending = false, error = ReportError.AlreadyReported)
                    ReviewActionResult.OwnReview -> it.copy(sending = false, error = ReportError.OwnReview)
                    ReviewActionResult.NotFound -> it.copy(sending = false, error = ReportError.Gone)
                    ReviewActionResult.NotLoggedIn -> it.copy(sending = false, error = ReportError.SessionEnded)
                    // A rejected request and a thrown exception both show up as Offline.
                    ReviewActionResult.Rejected, null -> it.copy(sending = false, error = ReportError.Offline)
                }
            }
        }
    }
}
