/*
 * Drives a search screen: typing produces debounced suggestions, submitting runs a paged search,
 * and picking a game suggestion emits a navigation event. A single shared Job holds the latest
 * suggestion or search coroutine, so new input or a new search cancels the one before it. Results
 * are applied through state updates that first check the query still matches, so stale answers are
 * dropped. The screen must call eventHandled after acting on an event.
 */
package store.client.feature.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import store.client.core.data.search.RecentSearches
import store.client.core.data.search.SearchSource
import store.client.core.data.search.SuggestionModel
import store.client.core.data.search.SuggestionType

class SearchViewModel(
    private val source: SearchSource,
    private val recent: RecentSearches,
    private val suggestDelayMs: Long = 250,
) : ViewModel() {
    /**
     * Latest launched coroutine. onInput and runSearch cancel it before starting their own, and
     * loadMore overwrites it.
     */
    private var job: Job? = null

    /**
     * Starts in Idle with the stored recent queries.
     */
    private val mutableState = MutableStateFlow<SearchUiState>(SearchUiState.Idle(recent.list()))
    val state: StateFlow<SearchUiState> = mutableState.asStateFlow()

    /** Что стоит в поле ввода. */
    private val mutableInput = MutableStateFlow("")
    val input: StateFlow<String> = mutableInput.asStateFlow()

    /**
     * Holds at most one pending event. It stays set until eventHandled clears it.
     */
    private val mutableEvents = MutableStateFlow<SearchEvent?>(null)
    val events: StateFlow<SearchEvent?> = mutableEvents.asStateFlow()

    /** Экран забрал событие навигации. */
    fun eventHandled() {
        mutableEvents.value = null
    }

    fun onInput(text: String) {
        mutableInput.value = text
        // Cancelling here debounces: each keystroke restarts the delay, so suggest only runs after
        // a pause of suggestDelayMs. For example, typing "a" then "ab" within 250 ms sends only
        // "ab".
        job?.cancel()
        val query = text.trim()
        // Blank or whitespace-only text goes back to the recent list with no request.
        if (query.isEmpty()) {
            mutableState.value = SearchUiState.Idle(recent.list())
            return
        }
        // Уже показанные подсказки остаются на месте, пока не пришли новые.
        val previous = (mutableState.value as? SearchUiState.Typing)?.suggestions.orEmpty()
        mutableState.value = SearchUiState.Typing(query, previous)
        job = viewModelScope.launch {
            delay(suggestDelayMs)
            val found = try {
                source.suggest(query)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Any other failure just shows no suggestions.
                emptyList()
            }
            // The query check drops suggestions if the user has since submitted, cleared or typed
            // something else.
            mutableState.update { current ->
                if (current is SearchUiState.Typing && current.query == query) {
                    current.copy(suggestions = found)
                } else {
                    current
                }
            }
        }
    }

    fun submit(text: String) {
        val query = text.trim()
        if (query.isEmpty()) return

        // The field shows the trimmed query, which retry later reads back.
        mutableInput.value = query
        // The query is recorded before the search runs, so a failed search still appears in
        // recents.
        recent.add(query)
        runSearch(query)
    }

    fun select(suggestion: SuggestionModel) {
        // Game suggestions navigate straight to the game by slug. Other kinds are searched as
        // text.
        if (suggestion.type == SuggestionType.Game) {
            mutableEvents.value = SearchEvent.OpenGame(suggestion.slug)
        } else {
            submit(suggestion.text)
        }
    }

    /**
     * Reloads the first page for whatever is in the field. A blank field does nothing.
     */
    fun retry() = runSearch(query = mutableInput.value.trim())

    fun clearInput() = onInput("")

    fun removeRecent(query: String) {
        val left = recent.remove(query)
        // Only the Idle state shows recent queries, so other states keep their content.
        mutableState.update { current ->
            if (current is SearchUiState.Idle) {
                SearchUiState.Idle(left)
            } else {
                current
            }
        }
    }

    fun clearRecent() {
        mutableState.update { current ->
            if (current is SearchUiState.Idle) {
                SearchUiState.Idle(recent.clear())
            } else {
                current
            }
        }
    }

    fun loadMore() {
        // Returns unless results are shown, another page exists and none is loading, so repeated
        // scroll calls start only one request.
        val current = mutableState.value as? SearchUiState.Results ?: return
        val cursor = current.nextCursor ?: return
        if (current.loadingMore) return

        mutableState.value = current.copy(loadingMore = true, loadMoreFailed = false)

        job = viewModelScope.launch {
            try {
                val page = source.search(current.query, cursor)
                // For example, 20 items plus a page of 20 with a null cursor give 40 items, and
                // later loadMore calls stop at the cursor check.
                mutableState.update { state ->
                    if (state is SearchUiState.Results && state.query == current.query) {
                        state.copy(
                            items = state.items + page.items,
                            nextCursor = page.nextCursor,
                            loadingMore = false,
                        )
                    } else {
                        state
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failed page keeps the loaded items and sets loadMoreFailed so the screen can
                // offer another loadMore.
                mutableState.update { state ->
                    if (state is SearchUiState.Results) {
                        state.copy(loadingMore = false, loadMoreFailed = true)
                    } else state
                }
            }
        }
    }

    private fun runSearch(query: String) {
        if (query.isEmpty()) return

        job?.cancel()
        // Loading replaces any previous results at once. An empty first page becomes Empty rather
        // than Results.
        mutableState.value = SearchUiState.Loading(query)

        job = viewModelScope.launch {
            mutableState.value = try {
                val page = source.search(query, cursor = null)
                if (page.items.isEmpty()) {
                    SearchUiState.Empty(query)
                } else {
                    SearchUiState.Results(
                        query = query,
                        items = page.items,
                        nextCursor = page.nextCursor,
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                SearchUiState.Error(query)
            }
        }
    }
}
