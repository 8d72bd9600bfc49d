/*
 * Turns the repository's download list into screen state: an empty list becomes Empty, a non-empty
 * one becomes Content, and any upstream error becomes Empty. The flow starts as Loading and keeps
 * collecting for five seconds after the last subscriber leaves. cancelAll works from the latest
 * value of that state.
 */
package store.client.feature.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import store.client.core.data.library.LibraryRepository

/**
 * Drives the downloads surface. Cancellation is issued through [DownloadControls].
 */
class DownloadsViewModel(
  private val repository: LibraryRepository,
  private val controls: DownloadControls,
) : ViewModel() {

  val state: StateFlow<DownloadsUiState> =
    repository
      .downloads()
      .map { items ->
        if (items.isEmpty()) {
          DownloadsUiState.Empty
        } else {
          DownloadsUiState.Content(items)
        }
      }
      .catch { _ -> emit(DownloadsUiState.Empty) }
      .stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000L),
        initialValue = DownloadsUiState.Loading,
      )

  fun cancelAll() {
    // Only Content holds entries, so nothing is cancelled while the state is Loading or Empty.
    val active = state.value as? DownloadsUiState.Content ?: return
    viewModelScope.launch {
      // Entries are cancelled one after another in a single coroutine, in list order, each with
      // facts looked up for its game.
      active.items.forEach { entry ->
        try {
          controls.cancel(entry.game.gameId, repository.factsFor(entry.game))
        } catch (e: CancellationException) {
          throw e
        } catch (e: Exception) {
          // An entry that fails is left as it is, and the other entries are still cancelled.
        }
      }
    }
  }
}
