/*
 * Runs the game page as a small state machine over one StateFlow. Each load resets the state to
 * Loading, fetches the record, and publishes Content or Error. It then merges the similar list
 * into that Content. The running coroutine is tracked so that a new load cancels the previous one.
 */
package store.client.feature.game

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import store.client.core.data.game.GameSource

/**
 * The game page ViewModel: loads the full game record and the similar rail through a [GameSource]
 * and exposes them as [state].
 *
 * Two-phase render: the game record is the gate (loading → content/error); the similar rail lands
 * afterwards inside [GameUiState.Content], so the page never waits on it. [refresh] reloads the
 * whole record.
 */
class GameViewModel(
    private val source: GameSource,
    private val slug: String,
) : ViewModel() {
    /**
     * Only load() writes this flow, and state exposes it read-only.
     */
    private val mutable = MutableStateFlow<GameUiState>(GameUiState.Loading)
    val state: StateFlow<GameUiState> = mutable.asStateFlow()

    /** The in-flight load, kept so a refresh supersedes it instead of racing two publishers. */
    private var job: Job? = null

    init {
        // The first fetch starts when the ViewModel is constructed, so the UI never has to trigger
        // it.
        load()
    }

    /** Re-fetches the record and the similar rail from the source. */
    fun refresh() = load()

    /**
     * Fetch the game record (the gate), then the similar rail into the settled content. The similar
     * load is non-critical — a failure leaves the rail empty instead of erroring the page.
     */
    private fun load() {
        // Cancelling first means a replaced coroutine stops at its next suspension and cannot
        // overwrite the newer state.
        job?.cancel()
        mutable.value = GameUiState.Loading
        job =
            viewModelScope.launch {
                val game =
                    try {
                        source.load(slug)
                    } catch (e: CancellationException) {
                        // Rethrowing lets a cancelled load end quietly instead of being shown as
                        // Error.
                        throw e
                    } catch (_: Exception) {
                        mutable.value = GameUiState.Error
                        return@launch
                    }
                mutable.value = GameUiState.Content(game)
                val similar =
                    try {
                        source.similar(slug)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (_: Exception) {
                        emptyList()
                    }
                // The list is merged only into Content, and any other state is left unchanged.
                mutable.update { if (it is GameUiState.Content) it.copy(similar = similar) else it }
            }
    }
}
