/*
 * Fetches pages from FavoritePages and publishes each FavoritesUiState through a read-only
 * StateFlow. Construction starts the first fetch, load restarts from the first page, and loadMore
 * appends the page after the stored cursor. A null page on either path becomes LoggedOut, and
 * other exceptions become Error or loadMoreFailed.
 */
package store.client.feature.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import store.client.core.data.favorites.FavoritePages

class FavoritesViewModel
    (private val pages: FavoritePages) : ViewModel() {
        private val mutable = MutableStateFlow<FavoritesUiState>(FavoritesUiState.Loading)
        val state: StateFlow<FavoritesUiState> = mutable.asStateFlow()
        private var appending: Job? = null

        init {
            load()
        }

        fun load() {
            // An append still fetching belongs to the old list, so it is cancelled.
            appending?.cancel()
            mutable.value = FavoritesUiState.Loading
            viewModelScope.launch {
                mutable.value =
                    try {
                        // A null cursor requests the first page, and a null result maps to
                        // LoggedOut.
                        pages.page(null)?.let { FavoritesUiState.Content(it.items, it.nextCursor) }
                            ?: FavoritesUiState.LoggedOut
                    } catch (cause: CancellationException) {
                        // Rethrown so that cancelling viewModelScope stops the coroutine instead
                        // of showing Error.
                        throw cause
                    } catch (_: Exception) {
                        FavoritesUiState.Error
                    }
            }
        }

        fun loadMore() {
            val current = mutable.value as? FavoritesUiState.Content ?: return
            val cursor = current.nextCursor ?: return
            // These guards keep only one append in flight, and they stop when the state is not
            // Content or there is no further cursor.
            if (current.loadingMore) return
            mutable.value = current.copy(loadingMore = true, loadMoreFailed = false)
            appending = viewModelScope.launch {
                try {
                    val page = pages.page(cursor)
                    mutable.update {
                        // If load replaced the state while this page was fetching, the stale page
                        // is dropped.
                        if (it !is FavoritesUiState.Content) return@update it
                        page?.let { loaded ->
                            it.copy(items = it.items + loaded.items, nextCursor = loaded.nextCursor, loadingMore = false)
                        } ?: FavoritesUiState.LoggedOut
                    }
                } catch (cause: CancellationException) {
                    throw cause
                } catch (_: Exception) {
                    mutable.update {
                        if (it is FavoritesUiState.Content) it.copy(loadingMore = false, loadMoreFailed = true) else it
                    }
                }
            }
        }
    }
