/*
 * Holds the installed-games screen as a flow of Loading, Empty, Content or Error states and turns
 * user actions into repository reads and download starts. refresh loads the listing in the view
 * model's scope. updateAll works from the current Content, so it does nothing until a refresh has
 * produced content.
 */
package store.client.feature.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import store.client.core.data.library.LibraryRepository

/**
 * Drives the installed roster and its pending updates.
 * Loads the roster through [LibraryRepository] and starts updates through [DownloadControls].
 */
class InstalledViewModel(
    private val repository: LibraryRepository,
    private val controls: DownloadControls,
) : ViewModel() {
    private val mutableState = MutableStateFlow<InstalledUiState>(InstalledUiState.Loading)
    val state: StateFlow<InstalledUiState> = mutableState.asStateFlow()

    fun refresh() {
        viewModelScope.launch {
            val shown = mutableState.value
            // Loading replaces the screen only when no content is shown yet, so refreshing over
            // existing rows keeps them visible instead of flashing a spinner.
            if (shown !is InstalledUiState.Content) mutableState.value = InstalledUiState.Loading
            mutableState.value = try {
                val listing = repository.installedListing()
                if (listing.items.isEmpty()) InstalledUiState.Empty else InstalledUiState.Content(listing)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that ending the scope stops the coroutine rather
                // than being shown as the error state.
                throw e
            } catch (e: Exception) {
                // A failed refresh keeps content already on screen; otherwise the error state is shown.
                if (shown is InstalledUiState.Content) shown else InstalledUiState.Error
            }
        }
    }

    /**
     * Starts a separate download for every row that has a pending update, using the facts
     * [LibraryRepository.factsFor] resolves for that row's game.
     */
    fun updateAll() {
        // The listing is captured here, so state changes after this call do not alter which rows
        // get updated.
        val content = mutableState.value as? InstalledUiState.Content ?: return
        viewModelScope.launch {
            content.listing.updates.forEach { row ->
                val update = row.update ?: return@forEach
                try {
                    val facts = repository.factsFor(row.game)
                    controls.start(row.game, update.versionCode, facts)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // A row that fails is left as it is, and the other rows still start.
                }
            }
        }
    }
}
