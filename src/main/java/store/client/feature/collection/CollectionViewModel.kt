/*
 * Holds the collection page's state in a StateFlow and fills it from repository pages fetched by
 * slug, sort and cursor. Construction, refresh and sort changes all go through load, which cancels
 * the tracked job and restarts from the first page. loadMore appends later pages onto Content.
 * Both paths share the sort field and the single job slot.
 */
package store.client.feature.collection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import store.client.core.data.home.CollectionPages
import store.client.core.data.home.CollectionSort

/**
 * Drives one whole-collection page: its list, sort order, and
 * cursor-paged load-more.
 */
class CollectionViewModel(
    private val repository: CollectionPages,
    private val slug: String,
) : ViewModel() {
    private val mutable = MutableStateFlow<CollectionUiState>(CollectionUiState.Loading)
    val state: StateFlow<CollectionUiState> = mutable.asStateFlow()

    /**
     * Read when a request starts and compared again when it finishes, so results for a superseded
     * sort can be dropped.
     */
    private var sort: CollectionSort = CollectionSort.Popular
    /**
     * Holds only the latest launched request, so starting a load also cancels any load-more still
     * in flight.
     */
    private var job: Job? = null

    init {
        load()
    }

    fun refresh() {
        load()
    }

    fun changeSort(newSort: CollectionSort) {
        // The same sort is skipped only while content is shown. From Loading, Empty or Error,
        // choosing the same sort still reloads.
        if (newSort == sort && mutable.value is CollectionUiState.Content) return
        sort = newSort
        load()
    }

    /** Fetches and appends the next page, if there is one and a load isn't already in flight. */
    fun loadMore() {
        val current = mutable.value as? CollectionUiState.Content ?: return
        val cursor = current.nextCursor ?: return
        if (current.loadingMore) return
        // Setting loadingMore before launching makes repeat calls return at the check above until
        // this request ends. It also clears an earlier failure.
        mutable.value = current.copy(loadingMore = true, loadMoreFailed = false)

        val askedSort = sort
        job = viewModelScope.launch {
            try {
                val page = repository.page(slug, askedSort, cursor)
                mutable.update {
                    // If the state left Content or the sort changed meanwhile, the fetched page is
                    // discarded. For example, a Popular page arriving after a switch never appends
                    // to the new list.
                    if (it !is CollectionUiState.Content || sort != askedSort) return@update it
                    it.copy(
                        items = it.items + page.items,
                        nextCursor = page.nextCursor,
                        loadingMore = false,
                    )
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so a cancelled request ends quietly instead of being
                // recorded as a load-more failure.
                throw e
            } catch (_: Exception) {
                mutable.update {
                    if (it !is CollectionUiState.Content) return@update it
                    // Items and cursor are kept, so calling loadMore again retries the same
                    // cursor.
                    it.copy(loadingMore = false, loadMoreFailed = true)
                }
            }
        }
    }

    private fun load() {
        job?.cancel()
        // Loading replaces the old list immediately, before the first page is fetched.
        mutable.value = CollectionUiState.Loading
        val askedSort = sort
        job = viewModelScope.launch {
            val result: CollectionUiState = try {
                val page = repository.page(slug, askedSort, cursor = null)
                // An empty first page becomes Empty rather than a Content with no items.
                if (page.items.isEmpty()) {
                    CollectionUiState.Empty(page.title, askedSort)
                } else {
                    CollectionUiState.Content(
                        title = page.title,
                        sort = askedSort,
                        items = page.items,
                        nextCursor = page.nextCursor,
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                CollectionUiState.Error
            }
            // Reached only when the fetch returned or failed normally. A cancelled load rethrows
            // above and never writes its result.
            mutable.value = result
        }
    }
}
