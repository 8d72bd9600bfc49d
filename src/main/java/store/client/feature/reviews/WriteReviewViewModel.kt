/*
 * Holds the form state for writing, editing or deleting the user's review of one slug, seeded from
 * an existing review when there is one. rate and edit change the draft in place. submit and delete
 * snapshot the state, mark it saving, and run a ReviewWriter call in viewModelScope. finish then
 * turns the result into an outcome or an error and calls onChanged after a successful save or
 * delete.
 */
package store.client.feature.reviews

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import store.client.core.data.reviews.ReviewModel
import store.client.core.data.reviews.ReviewWriteResult
import store.client.core.data.reviews.ReviewWriter

class WriteReviewViewModel(
    private val writer: ReviewWriter,
    private val slug: String,
    existing: ReviewModel?,
    private val onChanged: () -> Unit,
) : ViewModel() {

    /**
     * With no existing review, rating starts at 0, a value rate never produces.
     */
    private val mutable = MutableStateFlow(
        WriteReviewState(
            rating = existing?.stars ?: 0,
            text = existing?.text.orEmpty(),
            editing = existing != null,
        ),
    )

    val state: StateFlow<WriteReviewState> = mutable.asStateFlow()

    fun rate(stars: Int) {
        // Out-of-range input is clamped, so rate(7) gives 5 and rate(0) gives 1.
        mutable.update { it.copy(rating = stars.coerceIn(1, 5), error = null) }
    }

    fun edit(text: String) {
        // Longer text is cut, so a 600-character paste keeps its first 500 characters.
        mutable.update { it.copy(text = text.take(MAX_TEXT), error = null) }
    }

    fun submit() {
        val current = mutable.value
        if (!current.canSubmit) return
        // Setting saving blocks a second delete while the call runs, and dropping confirmDelete
        // discards any armed delete.
        mutable.update { it.copy(saving = true, confirmDelete = false, error = null) }
        viewModelScope.launch {
            // Sends the snapshot taken before the update, so it saves the values as they were when
            // submit was called.
            val result = attempt { writer.save(slug, current.rating, current.text) }
            finish(result)
        }
    }

    fun delete() {
        val current = mutable.value
        if (!current.editing || current.saving) return
        // Deleting takes two calls: the first only arms the confirmation, and the second performs
        // the delete.
        if (!current.confirmDelete) {
            mutable.update { it.copy(confirmDelete = true, error = null) }
            return
        }
        mutable.update { it.copy(saving = true, error = null) }
        viewModelScope.launch {
            val result = attempt { writer.delete(slug) }
            finish(result)
        }
    }

    // Any failure other than cancellation yields null, which is reported as offline.
    private suspend fun attempt(call: suspend () -> ReviewWriteResult): ReviewWriteResult? = try {
        call()
    } catch (err: CancellationException) {
        // Rethrown so that cancelling viewModelScope is not reported as offline.
        throw err
    } catch (_: Exception) {
        null
    }

    private fun finish(result: ReviewWriteResult?) {
        // onChanged runs before saving is cleared in the state.
        if (result is ReviewWriteResult.Saved || result == ReviewWriteResult.Deleted) onChanged()
        mutable.update {
            when (result) {
                is ReviewWriteResult.Saved ->
                    it.copy(saving = false, outcome = if (result.review.pending) WriteOutcome.SavedPending else WriteOutcome.Saved)
                ReviewWriteResult.Deleted -> it.copy(saving = false, outcome = WriteOutcome.Deleted)
                ReviewWriteResult.RequiresInstall -> it.copy(saving = false, error = WriteError.RequiresInstall)
                ReviewWriteResult.Blocked -> it.copy(saving = false, error = WriteError.Blocked)
                ReviewWriteResult.Rejected -> it.copy(saving = false, error = WriteError.Rejected)
                ReviewWriteResult.NotLoggedIn -> it.copy(saving = false, error = WriteError.SessionEnded)
                null -> it.copy(saving = false, error = WriteError.Offline)
            }
        }
    }

    companion object {
        const val MAX_TEXT: Int = 500
    }
}
