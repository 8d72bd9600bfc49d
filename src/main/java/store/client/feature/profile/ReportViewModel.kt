/*
 * Drives the report form. Topic and text edits update an immutable ReportUiState, and any edit
 * clears the problem shown. send submits the form through the content source and maps the reply
 * onto sent or a ReportProblem. canSend blocks another send while one is in flight or after a
 * report has been sent.
 */
package store.client.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import java.util.concurrent.CancellationException

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import store.client.core.data.content.ContentSource
import store.client.core.data.content.ReportResult
import store.client.core.data.content.ReportTopic

/** Backs the report-a-problem screen. */
class ReportViewModel(
    private val source: ContentSource,
    /** The game the report is about, if it was opened from one; null otherwise. */
    private val gameSlug: String? = null,
) : ViewModel() {

    private val mutableState = MutableStateFlow(ReportUiState())

    val state: StateFlow<ReportUiState> = mutableState.asStateFlow()

    /** Chooses the topic and clears any earlier problem. */
    fun pickTopic(topic: ReportTopic) {
        mutableState.update { it.copy(topic = topic, problem = null) }
    }

    /** Takes the description capped at [MAX_LENGTH] and clears any earlier problem. */
    fun edit(text: String) {
        // Text longer than MAX_LENGTH is cut, so a pasted 1200-character text keeps its first 1000
        // characters.
        mutableState.update { it.copy(text = text.take(MAX_LENGTH), problem = null) }
    }

    fun send() {
        // This snapshot is what gets sent, so edits made during the request do not change the
        // report.
        val current = mutableState.value
        if (!current.canSend) return
        // Setting sending before the launch makes canSend false at once, so a second tap cannot
        // start a duplicate request.
        mutableState.value = current.copy(sending = true, problem = null)
        viewModelScope.launch {
            val result = try {
                source.reportProblem(current.topic, current.text, gameSlug)
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                // Any other failure becomes null, which the mapping below reports as Offline.
                null
            }
            // update works on the latest state, which keeps edits made while the request was out
            // and changes only sending and the outcome.
            mutableState.update {
                when (result) {
                    ReportResult.Sent -> it.copy(sending = false, sent = true)
                    ReportResult.RateLimited ->
                        it.copy(sending = false, problem = ReportProblem.RateLimited)
                    ReportResult.Rejected ->
                        it.copy(sending = false, problem = ReportProblem.Rejected)
                    // The request failed before a result came back.
                    null -> it.copy(sending = false, problem = ReportProblem.Offline)
                }
            }
        }
    }

    companion object {
        /** The longest description a report may carry. */
        const val MAX_LENGTH: Int = 1000
    }
}
